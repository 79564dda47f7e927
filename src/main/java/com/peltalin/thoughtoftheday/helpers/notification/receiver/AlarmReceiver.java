/*
 * Receives the alarm broadcast, rebuilds the reminder data into a new intent through AWUtils, and
 * starts that intent as a service with action "start_service", which AlarmService requires before
 * doing any work.
 */
package com.peltalin.thoughtoftheday.helpers.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.peltalin.thoughtoftheday.helpers.AWUtils;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Intent serviceIntent = createIntent(intent, ctx);

        serviceIntent.setAction("start_service");
        // From Android O onward, a started service must call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(serviceIntent);
        } else {
            ctx.startService(serviceIntent);
        }
    }

    private Intent createIntent(Intent intent, Context ctx) {
        String[] extra = AWUtils.getIntentExtras(intent, "alarmReceiver", ctx);
        return AWUtils.setAlarmReceiverIntentExtras(ctx, extra);
    }
}
