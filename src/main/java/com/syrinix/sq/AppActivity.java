/*
 * Hooks the channel SDK wrapper Sdk into the cocos2d-x activity. onCreate initialises Sdk with
 * this activity, and every other lifecycle callback, along with onActivityResult and onNewIntent,
 * is passed on to Sdk right after the superclass call. The activity also drives the reminder
 * alarms through broadcasts to AlarmReceiver: onPause announces that the game is being left, and
 * onResume stops the reminders and announces that the game is running again.
 */
package com.syrinix.sq;

import android.content.Intent;
import android.os.Bundle;

import com.syrinix.sq.plugin.Sdk;
import com.syrinix.sq.push.Receivers.AlarmReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As AppActivityTest's log shows, this sets the SDK listener, then calls YHSDK init and
        // onCreate in that order. It also reads feeInfo.txt from this activity's assets, which pay
        // later uses to look up product ids.
        Sdk.initSdk(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.onPause();
        // Leaving the foreground schedules the reminders.
        sendBroadcast(new Intent(AlarmReceiver.ALARM_ACTION).putExtra(AlarmReceiver.ALARM_EXTRA, AlarmReceiver.EXIT_GAME));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.onResume();
        // Back in the foreground: the reminders stop until the game is left again.
        AlarmReceiver.stopPush(this);
        // START_GAME keeps reminders that come due from being shown while the game runs. Building
        // the activity with setup() also passes through onResume, so the first start takes this
        // path too.
        sendBroadcast(new Intent(AlarmReceiver.ALARM_ACTION).putExtra(AlarmReceiver.ALARM_EXTRA, AlarmReceiver.START_GAME));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.onStop();
    }
}
