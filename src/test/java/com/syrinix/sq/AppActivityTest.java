package com.syrinix.sq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.syrinix.sq.plugin.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The messages that the stand-in with this log tag has written, in order. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, so callers compare whole lines or their prefixes, and the
        // order is the order in which they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsUpTheSdkAndForwardsTheLifecycle() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        // receiveResult hands the result straight to onActivityResult, and no picker activity is
        // ever started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW)).pause().stop().restart().resume()
                .pause().stop().destroy();

        // setup() yields the init entries plus onCreate, onStart and onResume. RESULT_OK appears
        // as -1 next to request code 7. onRestart falls between stop and the next start, and a
        // second pause and stop precede destroy.
        assertEquals(Arrays.asList("setSDKListener", "init com.syrinix.sq.AppActivity", "onCreate",
                "onStart", "onResume", "onActivityResult 7 -1",
                "onNewIntent Intent { act=android.intent.action.VIEW }", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logged("YHSDK"));
    }

    /** An AppActivity whose assets lack feeInfo.txt. */
    public static class NoFeeInfoActivity extends AppActivity {
        @Override
        public AssetManager getAssets() {
            // Resources.getSystem() carries only the framework's assets, so feeInfo.txt is not
            // found there and Sdk is left without a fee table.
            return Resources.getSystem().getAssets();
        }
    }

    // A sandbox of its own, so that Sdk starts with no fee table, as in a new process.
    @Test
    @Config(instrumentedPackages = "com.syrinix.sq.plugin")
    public void startWithoutFeeInfoStillPaysWithProductIdZero() {
        Robolectric.buildActivity(NoFeeInfoActivity.class).setup();
        Sdk.pay(6, 1, "sign", 1, "101", "2", "r1", "Ann", "order-1");
        // In SdkTest's normal run, price 6 with productID 1 resolves to diamond_60. Here the
        // lookup has no table, so the id sent falls back to 0.
        assertTrue(logged("YinHuPay").get(0).contains(" price=6 productId=0 "));
    }
}
