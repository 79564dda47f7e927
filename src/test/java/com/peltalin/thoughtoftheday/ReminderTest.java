/*
 * Checks the new-thought reminder end to end under Robolectric. The reminder setting, read by
 * AWNotification.scheduleNewThoughtAlarm or by MainActivity at start, decides whether one
 * repeating alarm aimed at AlarmReceiver exists, what its interval and hour are, and whether
 * BootReceiver is enabled. fireAlarm plays the alarm through the shadow AlarmManager and runs the
 * AlarmService that AlarmReceiver starts, so the service's notification and its next alarm can be
 * read back. All tests share the default SharedPreferences and the shadow AlarmManager captured in
 * setUp, and onlyAlarm requires exactly one scheduled alarm whenever it is called.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.activities.main.MainActivity;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.Cryptography;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;
import com.peltalin.thoughtoftheday.helpers.notification.receiver.AlarmReceiver;
import com.peltalin.thoughtoftheday.helpers.notification.receiver.BootReceiver;
import com.peltalin.thoughtoftheday.helpers.notification.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

/** The new-thought reminder: alarm, notification, its tap and the reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Host.startProviders();
        app = RuntimeEnvironment.getApplication();
        // With readAgain false, the XML defaults are written only into keys that hold no value
        // yet; Robolectric gives each test a fresh application, so every test starts from the
        // declared defaults.
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The shadow records every alarm set through the real AlarmManager, so tests can count,
        // inspect and fire them.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // J7
    @Test
    public void mainScreenSetsReminderFromSettingsAndNeverCancelsIt() {
        // The value "2" is the weekly choice: the check below expects an interval of 7 days.
        prefs.edit().putString("pref_newthought_reminder", "2").commit();
        // setup runs MainActivity's create, start and resume, which schedules the reminder from
        // the stored setting.
        Robolectric.buildActivity(MainActivity.class).setup();

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertAt(alarm, 0, 14, 0);
        // The PendingIntent's saved intent must target AlarmReceiver, because fireAlarm depends on
        // that receiver starting AlarmService.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // "0" means never: a second start of the main screen must remove the earlier weekly alarm
        // and disable BootReceiver again.
        prefs.edit().putString("pref_newthought_reminder", "0").commit();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    // J7: the five intervals, and the random hour between 8 and 22
    @Test
    public void intervalsAndRandomHourFollowSettings() {
        // Expected days for setting indexes 1 to 5 in order. Index 3 gives 3.5 × 86,400,000 =
        // 302,400,000 ms, cast to long only after the multiplication so the half day is kept.
        double[] days = {1, 7, 3.5, 28, 14};
        for (int index = 1; index <= 5; index++) {
            prefs.edit().putString("pref_newthought_reminder", String.valueOf(index)).commit();
            // Each call replaces the previous alarm, since onlyAlarm still finds exactly one.
            AWNotification.scheduleNewThoughtAlarm(app, null);
            assertEquals("index " + index, (long) (days[index - 1] * AlarmManager.INTERVAL_DAY), onlyAlarm().getIntervalMs());
        }

        prefs.edit().putBoolean("pref_newthought_randomnotifications", true).commit();
        boolean moved = false;
        // Twenty draws make it very unlikely that every draw lands on 14:00 by chance; moved
        // records whether any draw left that hour or minute.
        for (int i = 0; i < 20; i++) {
            AWNotification.scheduleNewThoughtAlarm(app, null);
            Calendar at = at(onlyAlarm());
            assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 8 && at.get(Calendar.HOUR_OF_DAY) < 22);
            moved |= at.get(Calendar.HOUR_OF_DAY) != 14 || at.get(Calendar.MINUTE) != 0;
        }
        assertTrue(moved);
    }

    // J8
    @Test
    public void alarmPostsNotificationAndSetsNextAlarm() {
        // With the defaulted settings this is a daily alarm at 14:00, as the checks after firing
        // show.
        AWNotification.scheduleNewThoughtAlarm(app, null);

        fireAlarm();

        // 9996 is the id under which the service posts the reminder; the tap test reads it back
        // under the same id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9996);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.reminder_newthought), shadowOf(notification).getContentText().toString());
        // After firing, the service leaves one alarm for tomorrow at 14:00 that keeps the daily
        // interval.
        ScheduledAlarm next = onlyAlarm();
        assertAt(next, 1, 14, 0);
        assertEquals(AlarmManager.INTERVAL_DAY, next.getIntervalMs());
    }

    // J8: the next alarm AlarmService sets for each interval
    @Test
    public void nextAlarmDateFollowsInterval() {
        // These are the day offsets of the next alarm after firing. The 3.5-day setting is
        // expected exactly 3 days ahead at 14:00, not 3.5, while its repeat interval keeps the
        // half day.
        int[] days = {1, 7, 3, 28, 14};
        for (int index = 1; index <= 5; index++) {
            prefs.edit().putString("pref_newthought_reminder", String.valueOf(index)).commit();
            // Scheduling again before each fire resets the alarm to today, so each offset is
            // counted from today.
            AWNotification.scheduleNewThoughtAlarm(app, null);
            fireAlarm();
            assertAt(onlyAlarm(), days[index - 1], 14, 0);
        }
    }

    // J9
    @Test
    public void notificationTapOpensTodaysThought() throws Exception {
        // Music is off, so the thought screen does not wait on a track.
        prefs.edit().putString("pref_musictype", "0").commit();
        AWNotification.scheduleNewThoughtAlarm(app, null);
        // Today's thought is stored in the package-named preferences in encrypted form, passed
        // through Cryptography.cipherText, which is how the notification's target screen reads it
        // back.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("todaythoughtdata", Cryptography.cipherText("PeltaLin:3@2@1")).commit();
        fireAlarm();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9996);
        // Sending the notification's PendingIntent is what a tap does; idling the main looper lets
        // the activity start be recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayThoughtActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Notification", opened.getStringExtra("source"));

        // Building the screen from the exact intent the tap started shows which thought and
        // painting the stored code selects.
        DisplayThoughtActivity thought = Robolectric.buildActivity(DisplayThoughtActivity.class, opened).setup().get();
        assertEquals("Clara Weiss", ((TextView) thought.findViewById(R.id.tvThoughtSignature)).getText().toString());
        assertEquals("Pau Serra", ((TextView) thought.findViewById(R.id.tvPaintingSignature)).getText().toString());
        // The thought text becomes visible only after the painting is in, so the test waits for it
        // before checking the notification.
        Host.runUntil("the painting", () -> thought.findViewById(R.id.tvThought).getVisibility() == View.VISIBLE);
        // Opening the screen from the notification removes the notification.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9996));
    }

    // J10
    @Test
    public void bootSetsSavedReminderAgain() {
        // A weekly reminder with a random hour, so the restored alarm must keep the earlier random
        // time and not draw a new one.
        prefs.edit().putString("pref_newthought_reminder", "2").putBoolean("pref_newthought_randomnotifications", true).commit();
        AWNotification.scheduleNewThoughtAlarm(app, null);
        ScheduledAlarm before = onlyAlarm();
        // A reboot drops the alarms.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(before.operation);

        // The boot broadcast goes to the BootReceiver that scheduling enabled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm after = onlyAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, after.getIntervalMs());
        // The restored alarm is for today at the saved hour and minute, so the random time is
        // stored, not drawn again.
        assertAt(after, 0, at(before).get(Calendar.HOUR_OF_DAY), at(before).get(Calendar.MINUTE));
    }

    /**
     * The shadow fires the alarm's PendingIntent, which broadcasts to AlarmReceiver. Robolectric
     * does not run started services by itself, so the test builds AlarmService from the recorded
     * start intent and calls startCommand with flags 0 and start id 1.
     */
    private void fireAlarm() {
        alarms.fireAlarm(onlyAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
    }

    private ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        // peekNextScheduledAlarm leaves the alarm in the list, so later checks still see it.
        return alarms.peekNextScheduledAlarm();
    }

    private static Calendar at(ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at;
    }

    /**
     * Compares year, day of year, hour and minute as one string so a failure shows both times;
     * seconds and milliseconds are ignored. For example, daysFromToday 1 on 31 December expects
     * day 1 of the next year, because Calendar.add rolls the year over.
     */
    private static void assertAt(ScheduledAlarm alarm, int daysFromToday, int hour, int minute) {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, daysFromToday);
        Calendar at = at(alarm);
        assertEquals(expected.get(Calendar.YEAR) + "-" + expected.get(Calendar.DAY_OF_YEAR) + " " + hour + ":" + minute,
                at.get(Calendar.YEAR) + "-" + at.get(Calendar.DAY_OF_YEAR) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }
}
