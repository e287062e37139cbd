/*
 * Robolectric tests of the push receivers. They are driven through AppActivity's broadcasts or by
 * calling AlarmReceiver directly, with the system clock set to exact minutes from jan2027 so that
 * every trigger time can be compared for equality. Alarms are told apart by their PendingIntent
 * request code, which the tests treat as the reminder type. The tests cover scheduling when the
 * game is left, showing a reminder only while the game is away, cancelling on return, the network
 * type report, and the next-slot rules of the daily and weekly types.
 */
package com.syrinix.sq.push;

import static com.syrinix.sq.AppActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.syrinix.sq.AppActivity;
import com.syrinix.sq.R;
import com.syrinix.sq.push.Receivers.AlarmReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receivers as the manifest registers them and AppActivity drives them, on a fixed clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syrinix.sq.push")
public class ReceiversTest {
    private Application context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow keeps every alarm set, so tests can read trigger times and fire an alarm by
        // hand.
        alarms = shadowOf(context.getSystemService(AlarmManager.class));
    }

    /** The time of that minute in January 2027 (the 3rd is a Sunday), in the default time zone. */
    private static long jan2027(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time's seconds and milliseconds, so the result lands exactly
        // on the minute given.
        calendar.clear();
        calendar.set(2027, Calendar.JANUARY, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    private static void setClock(long now) {
        // The Robolectric clock refuses to move backwards and returns false if asked to, hence
        // this assert and the rising times within each test.
        assertTrue(SystemClock.setCurrentTimeMillis(now));
    }

    private static ActivityController<AppActivity> startGame() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private Map<Integer, Long> scheduledByType() {
        Map<Integer, Long> byType = new TreeMap<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The map is keyed by request code, so a second alarm of the same type would overwrite
            // the first here.
            byType.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime);
        }
        return byType;
    }

    private ScheduledAlarm scheduled(int type) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == type) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm of type " + type);
    }

    private List<Notification> shown() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Delivers the broadcasts sent so far. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dueNotification(int showType) {
        context.sendBroadcast(new Intent(AlarmReceiver.ALARM_ACTION)
                .putExtra(AlarmReceiver.ALARM_EXTRA, AlarmReceiver.NOTIFICATION)
                .putExtra(AlarmReceiver.SHOW_TYPE, showType));
        idle();
    }

    @Test
    public void leavingTheGameSchedulesTheClockTypesAndTheDelayTypesThatHaveASetting() {
        long now = jan2027(4, 10, 0);
        ActivityController<AppActivity> game = startGame();
        setClock(now);
        context.getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
                .putInt("Adventure_times", 600).putInt("Taobao_times_3", 0).putInt("Inception_pow", -1).commit();
        game.pause();
        idle();

        Map<Integer, Long> expected = new TreeMap<>();
        // Now is 10:00 on day 4, a Monday. Type 1 fires at 15:00 the same day, type 2 at 12:25,
        // and type 8 at 19:00. Types 3 and 4 come out as now plus 600 seconds and now plus 0, the
        // two delays stored above, and type 5 gets no alarm. Type 7 falls on Tuesday the 5th and
        // type 6 on Wednesday the 6th, both at 21:05.
        expected.put(1, jan2027(4, 15, 0));
        expected.put(2, jan2027(4, 12, 25));
        expected.put(3, now + 600 * 1000L);
        expected.put(4, now);
        expected.put(6, jan2027(6, 21, 5));
        expected.put(7, jan2027(5, 21, 5));
        expected.put(8, jan2027(4, 19, 0));
        assertEquals(expected, scheduledByType());
    }

    @Test
    public void aDueAlarmShowsItsReminderWhileTheGameIsAway() {
        startGame().pause();
        idle();
        // Firing type 6 while the game is paused delivers its NOTIFICATION broadcast, so the
        // reminder appears.
        alarms.fireAlarm(scheduled(6));
        idle();

        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text resource follows the type number, so type 6 shows R.string.notification6, and
        // tapping the notification opens AppActivity.
        assertEquals(context.getString(R.string.notification6), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderWhileTheGameRunsNorForAnUnknownType() {
        ActivityController<AppActivity> game = startGame();
        // setup() resumed the game, so START_GAME is in force and a type 6 that comes due shows
        // nothing.
        dueNotification(6);
        assertEquals(0, shown().size());
        game.pause();
        idle();
        // Type 12 is not among the types scheduled here, so nothing is shown even with the game
        // away.
        dueNotification(12);
        assertEquals(0, shown().size());
    }

    @Test
    public void comingBackCancelsTheReminderShownAndTheAlarmsSet() {
        ActivityController<AppActivity> game = startGame().pause();
        idle();
        dueNotification(1);
        assertEquals(1, shown().size());
        // Resuming runs stopPush and START_GAME. The type 1 reminder that was shown is removed,
        // and every alarm set by the pause is cancelled.
        game.resume();
        idle();
        assertEquals(0, shown().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void networkChangeReportsTheConnectedTypeOrMinusOne() {
        startGame();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        for (boolean connected : new boolean[] {true, false}) {
            // The same TYPE_WIFI network is first reported connected, then disconnected. The
            // receiver passes its type on when connected and -1 otherwise.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, connected));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        assertEquals(Arrays.asList("notifyNetworkType " + ConnectivityManager.TYPE_WIFI, "notifyNetworkType -1"),
                logged("Cocos2dxHelper"));
    }

    /** Schedules one type at that time (clock times rise within a test) and gives when it fires. */
    private long alarmAt(long now, int type) {
        setClock(now);
        AlarmReceiver.startAlarm(context, type);
        return alarms.getNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void dailyTypesMoveOnAtTheirBoundaryTimes() {
        assertEquals(jan2027(4, 15, 0), alarmAt(jan2027(4, 14, 59), 1));
        // At exactly 15:00 the slot counts as passed and the alarm moves to the next day: a slot
        // must lie strictly after now.
        assertEquals(jan2027(5, 15, 0), alarmAt(jan2027(4, 15, 0), 1));
        assertEquals(jan2027(5, 12, 25), alarmAt(jan2027(5, 12, 24), 2));
        assertEquals(jan2027(5, 20, 25), alarmAt(jan2027(5, 12, 25), 2));
        // Type 2 has two daily slots. From 12:25 the next is 20:25, and from 20:25 it wraps to
        // 12:25 the following day.
        assertEquals(jan2027(6, 12, 25), alarmAt(jan2027(5, 20, 25), 2));
        assertEquals(jan2027(6, 19, 0), alarmAt(jan2027(6, 18, 59), 8));
        assertEquals(jan2027(7, 19, 0), alarmAt(jan2027(6, 19, 0), 8));
    }

    @Test
    public void weeklyTypesLandOnTheirNextSlotAcrossTheWeekEnd() {
        // Type 6: Wednesday or Saturday at 21:05.
        assertEquals(jan2027(6, 21, 5), alarmAt(jan2027(4, 10, 0), 6));
        // A slot at exactly now is skipped, so Wednesday 21:05 moves on to Saturday the 9th, one
        // minute earlier still gives that Saturday, and Saturday 21:05 crosses the week end to
        // Wednesday the 13th.
        assertEquals(jan2027(9, 21, 5), alarmAt(jan2027(6, 21, 5), 6));
        assertEquals(jan2027(9, 21, 5), alarmAt(jan2027(9, 21, 4), 6));
        assertEquals(jan2027(13, 21, 5), alarmAt(jan2027(9, 21, 5), 6));
        // Type 7: Tuesday or Thursday at 21:05.
        assertEquals(jan2027(12, 21, 5), alarmAt(jan2027(10, 9, 0), 7));
        assertEquals(jan2027(14, 21, 5), alarmAt(jan2027(14, 21, 4), 7));
        // From Thursday the 14th at 21:05 the next slot is Tuesday the 19th, and from Saturday the
        // 16th it is the same Tuesday.
        assertEquals(jan2027(19, 21, 5), alarmAt(jan2027(14, 21, 5), 7));
        assertEquals(jan2027(19, 21, 5), alarmAt(jan2027(16, 10, 0), 7));
    }
}
