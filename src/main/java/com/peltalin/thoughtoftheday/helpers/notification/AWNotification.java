/*
 * Schedules, cancels and builds the repeating "new thought" reminder. scheduleNewThoughtAlarm
 * reads the interval and random-time preferences. The NEVER choice disables the boot receiver and
 * cancels the alarm. Any other choice enables the components and sets a repeating RTC_WAKEUP alarm
 * whose broadcast targets AlarmReceiver. Scheduling and cancelling share the AlarmReceiver
 * component and the NEWTHOUGHT request code, and that shared pair is how a later cancel finds the
 * alarm. When the alarm fires, AlarmService calls createNotificationBuilder and
 * updateAlarmLastRun, then calls scheduleNewThoughtAlarm again with a computed first trigger.
 */
package com.peltalin.thoughtoftheday.helpers.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.Enum;
import com.peltalin.thoughtoftheday.helpers.notification.receiver.AlarmReceiver;
import com.peltalin.thoughtoftheday.helpers.notification.receiver.BootReceiver;
import com.peltalin.thoughtoftheday.helpers.notification.service.AlarmService;

import java.util.Calendar;
import java.util.Date;

public class AWNotification {
    /**
     * The calendar may be null, and then the first trigger is built from the chosen hour and
     * minute. AlarmService passes its own next-trigger date instead.
     */
    public static void scheduleNewThoughtAlarm(Context context, Calendar calendar) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String reminderPreference = prefs.getString("pref_newthought_reminder", "1");
        assert reminderPreference != null;
        // A stored value that is not numeric makes Integer.parseInt throw NumberFormatException
        // here, before anything is scheduled or cancelled.
        int reminderPreferenceIndex = Integer.parseInt(reminderPreference);
        boolean randomNotifications = prefs.getBoolean("pref_newthought_randomnotifications", false);

        if (reminderPreferenceIndex == Enum.NotificationInterval.NEVER) {
            AWNotification.disableReceiver(context);
            AWNotification.cancelNewThoughtAlarm(context);
        } else {
            // Components are enabled before the alarm is set, so they are already on when the
            // alarm first fires.
            AWNotification.enableReceiver(context);
            AWNotification.doNewThoughtSchedule(context, reminderPreferenceIndex, randomNotifications, calendar);
        }
    }

    /**
     * The default time is 14:00. With random notifications, the hour is drawn from
     * generateRandom(8, 22) and the minute from generateRandom(0, 59). The drawn values are stored
     * with the alarm as well as used for it.
     */
    private static void doNewThoughtSchedule(Context context, int reminderPreferenceIndex, boolean randomNotifications, Calendar calendar) {
        PendingIntent pendingIntent;

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int hour = 14;
        int min = 0;

        if (randomNotifications) {
            hour = AWUtils.generateRandom(8, 22);
            min = AWUtils.generateRandom(0,59);
        }

        // The order of this array is fixed, and createIntent reads it by position: 0 is the
        // interval index, 1 the hour, 2 the minute, and 3 the random flag as 1 or 0.
        int[] intentHelperArray = {reminderPreferenceIndex, hour, min, ( randomNotifications ? 1 : 0 )};

        Intent intent = createIntent(context, intentHelperArray);

        // The same request code with no extras in the match is what lets cancelNewThoughtAlarm
        // find this alarm, because PendingIntent matching ignores extras. FLAG_UPDATE_CURRENT puts
        // this schedule's extras into a PendingIntent that already exists.
        pendingIntent = PendingIntent.getBroadcast(context, Enum.NotificationRequestCode.NEWTHOUGHT, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When the caller supplies a calendar, its time sets the first trigger, and the hour and
        // minute above only go into the stored extras.
        if(calendar == null)
            calendar = AWDate.generateHourCalendar(hour, min,0);

        long interval = getInterval(reminderPreferenceIndex);

        if (manager != null) {
            // The alarm first fires at the calendar time and then repeats every interval. For
            // example, ONCEAWEEK gives 7 × 86,400,000 = 604,800,000 ms.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
        }
    }

    /**
     * Writes the same six values twice, as intent extras and as shared preferences under identical
     * keys. AlarmService.getNotificationData reads the extras first and falls back to these saved
     * copies for any extra that is null.
     */
    private static Intent createIntent(Context context, int[] intentHelperArray) {
        Intent intent = new Intent(context, AlarmReceiver.class);

        String notificationTitle = AWLocale.getStringResourceByName("app_name");
        String notificationMessage = AWLocale.getStringResourceByName("reminder_newthought");

        intent.putExtra("notificationTitle",notificationTitle);
        intent.putExtra("notificationMessage", notificationMessage);
        intent.putExtra("reminderPreference", String.valueOf(intentHelperArray[0]));
        intent.putExtra("notificationHour", String.valueOf(intentHelperArray[1]));
        intent.putExtra("notificationMinutes", String.valueOf(intentHelperArray[2]));
        intent.putExtra("randomNotifications", String.valueOf(intentHelperArray[3]));

        AWPreferences.setSharedPreference(context,"notificationTitle", notificationTitle);
        AWPreferences.setSharedPreference(context,"notificationMessage", notificationMessage);
        AWPreferences.setSharedPreference(context,"reminderPreference", String.valueOf(intentHelperArray[0]));
        AWPreferences.setSharedPreference(context,"notificationHour", String.valueOf(intentHelperArray[1]));
        AWPreferences.setSharedPreference(context,"notificationMinutes", String.valueOf(intentHelperArray[2]));
        AWPreferences.setSharedPreference(context,"randomNotifications", String.valueOf(intentHelperArray[3]));

        return intent;
    }

    /**
     * Enables both BootReceiver and AlarmService. DONT_KILL_APP changes the component state
     * without stopping the running app.
     */
    private static void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        ComponentName serviceReceiver = new ComponentName(context, AlarmService.class);
        context.getPackageManager().setComponentEnabledSetting(serviceReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Only BootReceiver is switched off here, so AlarmService stays enabled after the reminder is
     * set to NEVER.
     */
    private static void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Builds an intent that matches the one from doNewThoughtSchedule by component and request
     * code, so the repeating alarm is removed.
     */
    public static void cancelNewThoughtAlarm(Context context) {

        PendingIntent pendingIntent;

        Intent intent = new Intent(context, AlarmReceiver.class);
        // With flags 0, getBroadcast creates a PendingIntent if none matches. In that case cancel
        // finds no alarm to remove and does nothing.
        pendingIntent = PendingIntent.getBroadcast(context, Enum.NotificationRequestCode.NEWTHOUGHT, intent, 0);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pendingIntent);
        }
    }

    /**
     * Uses the application-wide context from AppSettings rather than a caller's context, so it can
     * be called from anywhere once that context exists.
     */
    public static void dismissNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) AppSettings.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(notificationId);
    }

    /**
     * notificationData must hold at least two entries: [0] is the title and [1] is the body and
     * big text. Channel "999" is the same channel that AlarmService creates on Android O and
     * later.
     */
    public static NotificationCompat.Builder createNotificationBuilder(String[] notificationData, int notificationId, Context context) {
        String channelId = "999";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        Intent notificationIntent = new Intent(context, DisplayThoughtActivity.class);
        notificationIntent.putExtra("notificationdismiss", notificationId);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("source", "Notification");
        // notificationId is used as the request code, so each notification id gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = context.getResources();
        // The same drawable serves as the large icon, decoded to a bitmap because setLargeIcon
        // takes a Bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.peltalin_notification, null);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.peltalin_notification);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setContentTitle(notificationData[0]);
        mBuilder.setContentText(notificationData[1]);
        // PRIORITY_MAX applies only before Android O. From O onward, the channel's importance
        // decides how the notification is shown.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData[1]));
        mBuilder.setAutoCancel(true);

        return mBuilder;
    }

    /**
     * Stores the current epoch milliseconds in the separate "alarm_prefs" file, not in the default
     * preferences. apply() writes it asynchronously.
     */
    public static void updateAlarmLastRun(Context context) {
        SharedPreferences alarmPrefs = context.getSharedPreferences("alarm_prefs", Context.MODE_PRIVATE);
        alarmPrefs.edit().putLong("AlarmNewThoughtLastRun", new Date().getTime()).apply();
    }

    /**
     * Turns an interval index into milliseconds. TWICEAWEEK is 7 × 86,400,000 / 2 = 302,400,000 ms
     * (3.5 days), and any unlisted index, NEVER included, falls back to one day.
     * AlarmService.getDay mirrors this table for the first trigger but adds 3 whole days for
     * TWICEAWEEK.
     */
    private static long getInterval(int reminderPreferenceIndex) {
        switch (reminderPreferenceIndex) {
            case Enum.NotificationInterval.ONCEADAY: return AlarmManager.INTERVAL_DAY;
            case Enum.NotificationInterval.ONCEAWEEK: return AlarmManager.INTERVAL_DAY * 7;
            case Enum.NotificationInterval.TWICEAWEEK: return AlarmManager.INTERVAL_DAY * 7 / 2;
            case Enum.NotificationInterval.ONCEAMONTH: return AlarmManager.INTERVAL_DAY * 28; // 4 Weeks
            case Enum.NotificationInterval.TWICEAMONTH: return AlarmManager.INTERVAL_DAY * 14;
            default: return AlarmManager.INTERVAL_DAY; // 1 Day
        }
    }
}
