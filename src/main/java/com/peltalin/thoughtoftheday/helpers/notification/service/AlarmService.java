/*
 * Handles one alarm firing per start. Given the "start_service" action, it clears the temporary
 * cache when write permission is held. It then rebuilds the reminder data from the intent's extras
 * or the saved preferences, posts the new-thought notification, and records the last run time.
 * Finally, it reschedules through AWNotification with a first trigger one interval ahead.
 * Exceptions from that work are logged rather than thrown, and every start ends with stopSelf.
 */
package com.peltalin.thoughtoftheday.helpers.notification.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.AWPermission;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.Enum;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;

import java.util.Calendar;

public class AlarmService extends Service {

    @Override
    @SuppressLint("MissingPermission")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or different action skips all the work, and the service just
        // stops.
        if(intent!=null && intent.getAction()!=null) {
            if (intent.getAction().equals("start_service")) {
                final AppSettings appSettings = AppSettings.getInstance();

                if(AWPermission.hasWritePermission())
                    AWFile.deleteTmp(appSettings.outputPathCache);

                startAlarm(intent);
            }
        }

        // The work above is done: the service stops, and the notification it posted stays.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void startAlarm(Intent alarmIntent) {
        try {
            // An empty fallback value makes a later Integer.parseInt throw. The exception is
            // logged here, after the notification was posted, so no next alarm is set.
            String[] notificationData = getNotificationData(alarmIntent);

            scheduleNewThoughtAlarm(notificationData);
        } catch (Exception e) {
            ExceptionHandler.logException(e);
        }
    }

    /**
     * The array order matches createIntent: title, message, interval index, hour, minute, random
     * flag. Each null extra is replaced by the value saved under the same key, or "" if nothing
     * was saved.
     */
    private String[] getNotificationData(Intent intent) {
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationMessage = intent.getStringExtra("notificationMessage");
        String reminderPreference = intent.getStringExtra("reminderPreference");
        String notificationHour = intent.getStringExtra("notificationHour");
        String notificationMinutes = intent.getStringExtra("notificationMinutes");
        String randomNotifications = intent.getStringExtra("randomNotifications");

        return new String[]{
                notificationTitle == null ? AWPreferences.getSharedPreference("notificationTitle", "") : notificationTitle ,
                notificationMessage == null ? AWPreferences.getSharedPreference("notificationMessage", "") : notificationMessage,
                reminderPreference == null ? AWPreferences.getSharedPreference("reminderPreference", "") : reminderPreference,
                notificationHour == null ? AWPreferences.getSharedPreference("notificationHour", "") : notificationHour,
                notificationMinutes == null ? AWPreferences.getSharedPreference("notificationMinutes", "") :  notificationMinutes,
                randomNotifications == null ? AWPreferences.getSharedPreference("randomNotifications", "") : randomNotifications};
    }

    /**
     * Posts the notification, records the run, then computes the next trigger date and
     * reschedules, in that order.
     */
    private void scheduleNewThoughtAlarm(String[] data) {
        NotificationCompat.Builder notificationBuilder =
                AWNotification.createNotificationBuilder(data, Enum.PeltaLinNotification.NEWTHOUGHT, this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                String channelId = "999";

                // The channel's user-visible name is the notification title, data[0].
                NotificationChannel notificationChannel = new NotificationChannel(channelId, data[0], importance);
                notificationChannel.setDescription("Art&Words Notifications");
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(channelId);

                // Promotes the service with the same notification id, which answers the
                // startForegroundService call in AlarmReceiver.
                startForeground(Enum.PeltaLinNotification.NEWTHOUGHT, notificationBuilder.build());
            } else {
                notificationManager.notify(Enum.PeltaLinNotification.NEWTHOUGHT, notificationBuilder.build());
            }
        }

        AWNotification.updateAlarmLastRun(this);

        // newData holds the interval index, hour, minute and random flag, dropping the title and
        // message.
        String[] newData = new String[]{data[2], data[3], data[4], data[5]};

        Calendar calendar = Calendar.getInstance();

        // The next trigger date comes from today plus the interval. For example, on day 10 with
        // ONCEAWEEK, getDay gives 17 while the month and year stay the same. AWNotification
        // re-reads the interval from the default preferences rather than from newData[0].
        AWNotification.scheduleNewThoughtAlarm(this,
                AWDate.generateCalendar(
                        getDay(calendar.get(Calendar.DAY_OF_MONTH), newData[0]),
                        getMonth(calendar.get(Calendar.MONTH), newData[0]),
                        calendar.get(Calendar.YEAR),
                        getHour(Integer.parseInt(newData[1]),Integer.parseInt(newData[3])),
                        getMinutes(Integer.parseInt(newData[2]),Integer.parseInt(newData[3])),
                        0));

        // Passing false leaves the notification showing while the service leaves the foreground
        // state.
        stopForeground(false);
    }

    /**
     * When the random flag is 1, a new hour is drawn, so each firing can land at a different time.
     * Otherwise the saved hour is reused.
     */
    private int getHour(int notificationHour, int randomNotifications) {
        int hour = notificationHour;
        if(randomNotifications == 1) {
            hour = AWUtils.generateRandom(8, 22);
        }

        return hour;
    }

    /**
     * The same rule as getHour, applied to the minute.
     */
    private int getMinutes(int notificationMinutes, int randomNotifications) {
        int minutes = notificationMinutes;
        if(randomNotifications == 1) {
            minutes = AWUtils.generateRandom(0, 59);
        }

        return minutes;
    }

    /**
     * Days to the next reminder, as AWNotification's intervals; twice a week rounds 3.5 days down.
     */
    private int getDay(int day, String reminderPreference) {
        int reminderPreferenceIndex = Integer.parseInt(reminderPreference);

        // NEVER and any unlisted index leave the day unchanged.
        switch (reminderPreferenceIndex) {
            case Enum.NotificationInterval.ONCEADAY: day = day + 1; break; //Daily
            case Enum.NotificationInterval.ONCEAWEEK: day = day + 7; break; // Weekly
            case Enum.NotificationInterval.TWICEAWEEK: day = day + 3; break;
            case Enum.NotificationInterval.ONCEAMONTH: day = day + 28; break; // 4 Weeks
            case Enum.NotificationInterval.TWICEAMONTH: day = day + 14; break; // 2 Weeks
        }

        return day;
    }

    /**
     * Only a preference index of 6 advances the month by one. Calendar.MONTH counts from 0, and
     * every other index keeps the current month.
     */
    private int getMonth(int month, String reminderPreference) {
        int reminderPreferenceIndex = Integer.parseInt(reminderPreference);

        switch (reminderPreferenceIndex) {
            case 6: month = month + 1; break;
        }

        return month;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
