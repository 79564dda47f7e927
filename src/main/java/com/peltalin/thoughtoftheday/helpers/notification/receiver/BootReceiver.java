package com.peltalin.thoughtoftheday.helpers.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;

/**
 * Alarms do not survive a reboot: this sets the reminder again, at the saved hour and minute.
 * AWNotification turns it off when reminders are off.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // [title, message, reminder index, hour, minutes, random flag] from the saved settings.
            String[] extras = AWUtils.getIntentExtras(intent, "bootReceiver", ctx);
            AWNotification.scheduleNewThoughtAlarm(ctx,
                    AWDate.generateHourCalendar(Integer.parseInt(extras[3]), Integer.parseInt(extras[4]), 0));
        }
    }
}
