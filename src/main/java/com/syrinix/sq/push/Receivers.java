/*
 * Schedules local reminder notifications with AlarmManager and reports connectivity changes to the
 * Cocos2d-x engine. AlarmReceiver keeps a static table of eleven reminder types. startPush
 * schedules each type, startAlarm works out its next trigger time, and stopPush cancels them. A
 * trigger time is a fixed clock time, a weekly slot, or a delay in seconds read with
 * Cocos2dxHelper.getIntegerForKey. onReceive acts on an extra: START_GAME marks the game as
 * running, EXIT_GAME clears that and schedules every reminder, and NOTIFICATION posts one reminder
 * unless the game is running. ConnectionReceiver passes the active network type, or -1 when
 * disconnected, to Cocos2dxHelper.
 */
package com.syrinix.sq.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.syrinix.sq.AppActivity;
import com.syrinix.sq.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Receivers {

    /**
     * All state here is static and lives only as long as the process. In a new process isGameStart
     * starts false again, and stopPush only cancels intents recorded in the current process.
     */
    static public class AlarmReceiver extends BroadcastReceiver  {
        public static final String TAG = "AlarmReceiver";
        /**
         * Action set on every alarm intent; Android delivers the broadcast here only if this
         * receiver is registered for that action.
         */
        public static final String ALARM_ACTION = "com.yeahworld.storm.AlarmReceiver";
        /**
         * ALARM_EXTRA carries START_GAME, EXIT_GAME or NOTIFICATION, and SHOW_TYPE carries an
         * alarmMap key.
         */
        public static final String ALARM_EXTRA = "alarm_extra";
        public static final String SHOW_TYPE = "show_type";

        public static final int START_GAME = 1;
        public static final int EXIT_GAME = 2;
        public static final int NOTIFICATION = 3;

        /**
         * Keys 1 to 11 match the cases in startAlarm. Each value holds the notification text
         * resource and, once scheduled, the PendingIntent that stopPush cancels.
         */
        private static HashMap<Integer, Alarm> alarmMap = new HashMap<Integer, Alarm>();
        /**
         * True after a START_GAME broadcast until an EXIT_GAME one; while true, NOTIFICATION
         * broadcasts show nothing.
         */
        private static boolean isGameStart = false;

        private static class Alarm
        {
            public PendingIntent intent = null;
            public int period = 0;
            public int resId = 0;

            public Alarm(int period, int resId)
            {
                this.period = period;
                this.resId = resId;
            }
        }

        static
        {
            alarmMap.put(1, new Alarm(43200, R.string.notification1));
            alarmMap.put(2, new Alarm(72000, R.string.notification2));
            alarmMap.put(3, new Alarm(64800, R.string.notification3));
            alarmMap.put(4, new Alarm(64800, R.string.notification4));
            alarmMap.put(5, new Alarm(64800, R.string.notification5));

            alarmMap.put(6, new Alarm(0, R.string.notification6));
            alarmMap.put(7, new Alarm(0, R.string.notification7));
            alarmMap.put(8, new Alarm(0, R.string.notification8));
            alarmMap.put(9, new Alarm(0, R.string.notification9));
            alarmMap.put(10, new Alarm(0, R.string.notification10));
            alarmMap.put(11, new Alarm(0, R.string.notification11));
        }

        /**
         * LED blink timing in milliseconds, applied together with FLAG_SHOW_LIGHTS in
         * showNotification.
         */
        private static final int LED_ON_MS = 300;
        private static final int LED_OFF_MS = 1000;
        private static final int LED_COLOR = 0xFF00FF00;

        /**
         * A show type not in alarmMap, including the 0 default from onReceive, posts nothing.
         * Every notification uses id 0, so a new one replaces the last, and stopPush clears it by
         * that id.
         */
        private static void showNotification(Context context, final int showType) {
            Log.d(TAG, "notification " + showType);

            Alarm alarm = alarmMap.get(showType);
            if (alarm != null) {
                CharSequence tickerText = context.getString(alarm.resId);

                // Tapping the notification opens AppActivity as a MAIN/LAUNCHER intent. Request
                // code 0 with FLAG_UPDATE_CURRENT means all types share one PendingIntent.
                Intent launchIntent = new Intent(context, AppActivity.class);
                //设置intent启动的类
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                //设置intent的动作为初始页
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                        .setTicker(tickerText).setWhen(System.currentTimeMillis())
                        .setContentTitle(context.getString(R.string.app_name)).setContentText(tickerText)
                        .setContentIntent(pendingIntent).build();

                notification.ledARGB = LED_COLOR;
                notification.ledOnMS = LED_ON_MS;
                notification.ledOffMS = LED_OFF_MS;

                notification.flags |= Notification.FLAG_SHOW_LIGHTS;  //设置LED闪烁
                notification.defaults |= Notification.DEFAULT_SOUND;  //设置声音
                notification.defaults |= Notification.DEFAULT_VIBRATE;//设置震动

                //获取系统的Notification实例

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.notify(0, notification);
                }
            }
        }

        /**
         * Works out the next local trigger time for showType and sets an RTC_WAKEUP alarm whose
         * broadcast carries NOTIFICATION and the type. The request code equals showType, so
         * FLAG_CANCEL_CURRENT cancels only the earlier pending intent of the same type before
         * making a new one.
         */
        public static void startAlarm(Context context, int showType) {
            AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent intent = null;
            long triggerAtTime = 0;
            // For a type outside 1 to 11, alarm is null, no case matches and intent stays null, so
            // the null alarm is never used.
            Alarm alarm = alarmMap.get(showType);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            Intent alarmIntent = new Intent(ALARM_ACTION).putExtra(SHOW_TYPE, showType);
            alarmIntent.putExtra(ALARM_EXTRA, NOTIFICATION);

            switch (showType) {
                case 1:
                    // Daily at 15:00. From 15:00 on it moves to the next day, so 16:30 gives
                    // tomorrow 15:00 and 14:59 gives today 15:00.
                    if (calendar.get(Calendar.HOUR_OF_DAY) >= 15) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 15);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    triggerAtTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case 2:
                    // Picks the next of 12:25 and 20:25. For example, 13:00 gives today 20:25, and
                    // 20:30 falls to the else branch and gives tomorrow 12:25.
                    if ((calendar.get(Calendar.HOUR_OF_DAY) < 12) ||
                            (calendar.get(Calendar.HOUR_OF_DAY) == 12) && (calendar.get(Calendar.MINUTE) < 25)) {
                        calendar.set(Calendar.HOUR_OF_DAY, 12);
                    }
                    else if ((calendar.get(Calendar.HOUR_OF_DAY) < 20) ||
                            (calendar.get(Calendar.HOUR_OF_DAY) == 20) && (calendar.get(Calendar.MINUTE) < 25)) {
                        calendar.set(Calendar.HOUR_OF_DAY, 20);
                    }
                    else {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, 12);
                    }
                    calendar.set(Calendar.MINUTE, 25);
                    calendar.set(Calendar.SECOND, 0);
                    triggerAtTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case 3: {
                    // Delay in seconds from a stored value. A missing key reads as -1, and like
                    // any negative value it schedules nothing; 0 sets the alarm for the current
                    // time.
                    int adventure_times = Cocos2dxHelper.getIntegerForKey("Adventure_times", -1);
                    Log.d(TAG, "Adventure_times: " + adventure_times);
                    if (adventure_times >= 0) {
                        calendar.add(Calendar.SECOND, adventure_times);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;

                case 4: {
                    // Same rule as case 3, using the Taobao_times_3 key; cases 5, 9, 10 and 11
                    // follow it with their own keys.
                    int taobao_times = Cocos2dxHelper.getIntegerForKey("Taobao_times_3", -1);
                    Log.d(TAG, "Taobao_times3: " + taobao_times);
                    if (taobao_times >= 0) {
                        calendar.add(Calendar.SECOND, taobao_times);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;

                case 5:
                {
                    int expFind_times = Cocos2dxHelper.getIntegerForKey("expFind_times", -1);
                    Log.d(TAG, "expFind_times: " + expFind_times);
                    if (expFind_times >= 0) {
                        calendar.add(Calendar.SECOND, expFind_times);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;

                case 6:
                    // Next Wednesday or Saturday at 21:05. DAY_OF_WEEK runs from Sunday=1 to
                    // Saturday=7, so before Saturday 21:05 the shift is a plain difference: Monday
                    // (2) adds 2 days to Wednesday, and Thursday (5) adds 2 to Saturday.
                    if ((calendar.get(Calendar.DAY_OF_WEEK) < Calendar.SATURDAY) ||
                            (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) && ((calendar.get(Calendar.HOUR_OF_DAY) < 21) ||
                            (calendar.get(Calendar.HOUR_OF_DAY) == 21) && (calendar.get(Calendar.MINUTE) < 5))) {
                        if ((calendar.get(Calendar.DAY_OF_WEEK) < Calendar.WEDNESDAY) ||
                                (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) && ((calendar.get(Calendar.HOUR_OF_DAY) < 21) ||
                                (calendar.get(Calendar.HOUR_OF_DAY) == 21) && (calendar.get(Calendar.MINUTE) < 5))) {
                            calendar.add(Calendar.DATE, Calendar.WEDNESDAY - calendar.get(Calendar.DAY_OF_WEEK));
                        }
                        else {
                            calendar.add(Calendar.DATE, Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK));
                        }
                    }
                    else {
                        // This branch is reached only on Saturday at or after 21:05, where 4 + 7 - 7
                        // adds 4 days, to next Wednesday.
                        calendar.add(Calendar.DATE, Calendar.WEDNESDAY + 7 - calendar.get(Calendar.DAY_OF_WEEK));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 21);
                    calendar.set(Calendar.MINUTE, 5);
                    calendar.set(Calendar.SECOND, 0);
                    triggerAtTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case 7:
                    // Next Tuesday or Thursday at 21:05. For example, Sunday (1) adds 2 days to
                    // Tuesday, and Wednesday (4) adds 1 to Thursday.
                    if ((calendar.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY) ||
                            (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) && ((calendar.get(Calendar.HOUR_OF_DAY) < 21) ||
                            (calendar.get(Calendar.HOUR_OF_DAY) == 21) && (calendar.get(Calendar.MINUTE) < 5))) {
                        if ((calendar.get(Calendar.DAY_OF_WEEK) < Calendar.TUESDAY) ||
                                (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) && ((calendar.get(Calendar.HOUR_OF_DAY) < 21) ||
                                (calendar.get(Calendar.HOUR_OF_DAY) == 21) && (calendar.get(Calendar.MINUTE) < 5))) {
                            calendar.add(Calendar.DATE, Calendar.TUESDAY - calendar.get(Calendar.DAY_OF_WEEK));
                        }
                        else {
                            calendar.add(Calendar.DATE, Calendar.THURSDAY - calendar.get(Calendar.DAY_OF_WEEK));
                        }
                    }
                    else {
                        // From Thursday at or after 21:05 through Saturday this adds 3 + 7 - day,
                        // e.g. Friday (6) adds 4 and Saturday adds 3, so the time always lands on
                        // next Tuesday.
                        calendar.add(Calendar.DATE, Calendar.TUESDAY + 7 - calendar.get(Calendar.DAY_OF_WEEK));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 21);
                    calendar.set(Calendar.MINUTE, 5);
                    calendar.set(Calendar.SECOND, 0);
                    triggerAtTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case 8:
                    // Daily at 19:00, following the same rule as case 1.
                    if (calendar.get(Calendar.HOUR_OF_DAY) >= 19) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 19);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    triggerAtTime = calendar.getTimeInMillis();
                    intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case 9: {
                    int inception_pow = Cocos2dxHelper.getIntegerForKey("Inception_pow", -1);
                    Log.d(TAG, "Inception_pow: " + inception_pow);
                    if (inception_pow >= 0) {
                        calendar.add(Calendar.SECOND, inception_pow);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;

                case 10: {
                    int taobao_times = Cocos2dxHelper.getIntegerForKey("Taobao_times_1", -1);
                    Log.d(TAG, "Taobao_times1: " + taobao_times);
                    if (taobao_times >= 0) {
                        calendar.add(Calendar.SECOND, taobao_times);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;

                case 11: {
                    int taobao_times = Cocos2dxHelper.getIntegerForKey("Taobao_times_2", -1);
                    Log.d(TAG, "Taobao_times2: " + taobao_times);
                    if (taobao_times >= 0) {
                        calendar.add(Calendar.SECOND, taobao_times);
                        triggerAtTime = calendar.getTimeInMillis();
                        intent = PendingIntent.getBroadcast(context, showType, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                } break;
            }

            // The intent is stored for stopPush before the alarm is set; RTC_WAKEUP fires at
            // wall-clock time even if the device is asleep.
            if (intent != null) {
                alarm.intent = intent;
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, intent);
            }
        }

        /**
         * Schedules every type in alarmMap. HashMap order is unspecified, but each type is
         * scheduled on its own.
         */
        public static void startPush(Context context) {
            for (Map.Entry<Integer, Alarm> entry : alarmMap.entrySet()){
                Log.d(TAG, entry.getKey()+"");
                startAlarm(context, entry.getKey());
            }
        }

        /**
         * Removes the shown notification (id 0) and cancels each recorded alarm, then resets its
         * intent so a second call cancels nothing more.
         */
        public static void stopPush(Context context) {
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyManager != null) {
                notifyManager.cancel(0);
            }

            AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                for (Map.Entry<Integer, Alarm> entry : alarmMap.entrySet()) {
                    Alarm alarm = entry.getValue();
                    if (alarm.intent != null) {
                        Log.d(TAG, "stop push " + entry.getKey());
                        manager.cancel(alarm.intent);
                        alarm.intent = null;
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as START_GAME and marks the game as running.
            int extra = intent.getIntExtra(ALARM_EXTRA, AlarmReceiver.START_GAME);
            Log.d(TAG, "[ALARM NOTIFICATION]: " + extra);

            switch (extra){
                case AlarmReceiver.START_GAME:
                    isGameStart = true;
                    break;

                case AlarmReceiver.EXIT_GAME:
                    isGameStart = false;
                    startPush(context);
                    break;

                // A shown reminder is not rescheduled here; its type is scheduled again only by
                // the next EXIT_GAME broadcast.
                case AlarmReceiver.NOTIFICATION: {
                    if (!isGameStart) {
                        // A missing SHOW_TYPE reads as 0, which showNotification ignores.
                        showNotification(context, intent.getIntExtra(SHOW_TYPE, 0));
                    }
                } break;
            }
        }
    }

    /**
     * Runs on each broadcast it receives and does nothing when there is no active network or no
     * Cocos2d-x activity context.
     */
    static public class ConnectionReceiver extends BroadcastReceiver  {
        public static final String TAG = "StormFantasy ConnectionReceiver";


        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info != null && Cocos2dxActivity.getContext() != null) {
                Log.d(TAG, info.getTypeName() + " State = " + info.getState() + " is " + info.isConnected() + " " + info.getType());
                // Sends the ConnectivityManager type constant when the network is connected, and
                // -1 otherwise.
                if (info.isConnected()) {
                    Cocos2dxHelper.notifyNetworkType(info.getType());
                }
                else {
                    Cocos2dxHelper.notifyNetworkType(-1);
                }
            }
        }
    }

}
