/*
 * Started, unbindable service that passes the "trackPreviewUrl" extra to SpotifyTrack.playFromUrl.
 * START_NOT_STICKY keeps Android from recreating it after it is killed.
 */
package com.peltalin.thoughtoftheday.helpers.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayMp3Service extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String trackUrl = intent.getStringExtra("trackPreviewUrl");
        if (trackUrl != null) {
            SpotifyTrack.playFromUrl(trackUrl);
        }

        return START_NOT_STICKY;
    }
}
