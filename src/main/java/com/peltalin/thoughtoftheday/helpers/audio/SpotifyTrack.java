/*
 * Fetches Spotify track details through the Web API wrapper and plays preview audio on the shared
 * MediaPlayer with a volume envelope. playFromUrl loads and starts a url; then a 5 s fade-in runs
 * while a 25 s timer waits to begin a 5 s fade-out. pause stops the player and freezes any timer,
 * a later playFromUrl resumes frozen timers, and an empty url restarts the current source. volume,
 * deltaVolume, isPaused and the three timers are static state shared by every step.
 */
package com.peltalin.thoughtoftheday.helpers.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.TrackListeners;
import com.peltalin.thoughtoftheday.helpers.AWJson;
import com.peltalin.thoughtoftheday.helpers.CountdownTimer;

import java.io.IOException;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.models.Track;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpotifyTrack
{
    private static MediaPlayer mp;
    private static float volume;
    private static float volumeBackup;
    private static float deltaVolume;
    private static boolean isPaused;
    private static AudioManager audioManager;
    private static CountdownTimer fadeInTimer;
    private static CountdownTimer fadeOutStartTimer;
    private static CountdownTimer fadeOutTimer;
    private static final boolean useFade   = true;

    public static int trackNotFoundCounter  = 0;
    public static TrackListeners listener;

    /**
     * accessToken is JSON text whose "access_token" member is used. When the text is unparseable
     * or the token is missing or empty, no request is made; a failed request is ignored, and
     * listener must be set before the success callback fires.
     */
    public static void getTrack(String accessToken, String trackId)
    {
        SpotifyApi api          = new SpotifyApi();
        JSONObject jsonObject   = AWJson.str2JSON(accessToken);

        if (jsonObject != null)
        {
            String token;
            try {
                token   = jsonObject.has("access_token") ? jsonObject.getString("access_token") : "";
            }
            catch (JSONException e) {
                token   = "";
            }

            if (!token.equals("")) {
                api.setAccessToken(token);
                api.getService().getTrack(trackId, new Callback<Track>() {
                    @Override
                    public void success(Track track, Response response)
                    {
                        listener.onTrackGet(track);
                    }

                    @Override
                    public void failure(RetrofitError error) { }
                });
            }
        }
    }

    static void playFromUrl(String url)
    {
        // An empty url restarts the current player without loading a source, so mp must already be
        // assigned by an earlier call.
        if (!url.equals(""))
        {
            // Timers frozen by pause carry on from where they stopped.
            resumeTimer();
            mp  = ApplicationMediaPlayer.get();
            // While the player is playing, the new url is ignored. A source that fails to load or
            // prepare is not started.
            if (!mp.isPlaying() && play(url))
            {
                mpPrepared();
            }
        }
        else {
            mpPrepared();
        }
    }

    private static boolean play(String url)
    {
        try
        {
            audioManager = (AudioManager) AppSettings.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Device music-stream level, e.g. 10, used as the ceiling of the fade-in.
            volumeBackup = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Muted first so the source does not sound at full gain before the fade-in raises it.
            mp.setVolume(0, 0);
            mp.reset();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mp.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            }
            else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mp.setDataSource(AppSettings.getContext(), Uri.parse(url));
            // Prepares synchronously, so on success the caller can start the source at once.
            mp.prepare();
            mp.setOnPreparedListener(mediaPlayer -> mpPrepared());
            return true;
        }
        catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void mpPrepared()
    {
        mp.start();
        // After a pause, isPaused stays true until a fade-out ends, so a restart after pause
        // starts no new fades and relies on the resumed timers.
        if (!isPaused)
        {
            if (useFade) {
                startFadeIn();
                setFadeOutHandler();
            }
            else {
                mp.setVolume(volumeBackup, volumeBackup);
            }
        }
    }

    // Fades the volume in over 5 seconds in 100 steps
    private static void startFadeIn()
    {
        // Example: a stream level of 10 gives steps of 0.1, so volume climbs from 0 to 10 and the
        // gain set in fadeInStep (volume / 10) goes from 0 to 1.
        deltaVolume = volumeBackup / 100;
        volume = 0;

        // Timers are built once and reused; each start sets the deltaVolume they step by.
        if (fadeInTimer == null)
        {
            fadeInTimer = new CountdownTimer(5000, 50) {
                @Override
                public void onTick(long millis)
                {
                    fadeInStep(deltaVolume);
                }

                @Override
                public void onFinish()
                {
                    fadeInTimer.cancel();
                }
            };
        }
        fadeInTimer.start();
    }

    private static void fadeInStep(final float deltaVolume)
    {
        // The gain is set before the step is added, so the first tick sets 0.
        mp.setVolume(volume / 10, volume / 10);

        volume += deltaVolume;
    }

    // Starts the fade out 25 seconds after playback begins
    private static void setFadeOutHandler()
    {
        if (fadeOutStartTimer == null)
        {
            fadeOutStartTimer   = new CountdownTimer(25000, 1000L) {
                @Override
                public void onTick(long millis) { }

                @Override
                public void onFinish()
                {
                    fadeOutStartTimer.cancel();
                    // The fade-out starts from the current stream level, re-read here since it may
                    // have changed since play.
                    volume          = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeBackup    = volume;
                    startFadeOut(volumeBackup);
                }
            };
        }
        fadeOutStartTimer.start();
    }

    // Fades the volume out over 5 seconds in 100 steps
    private static void startFadeOut(float volumeBackup)
    {
        // Example: from level 8 each step is 0.08, taking the gain from 0.8 down to about 0.
        deltaVolume = volume / 100;

        if (fadeOutTimer == null) {
            fadeOutTimer = new CountdownTimer(5000, 50) {
                @Override
                public void onTick(long millis)
                {
                    fadeOutStep(deltaVolume);
                }

                @Override
                public void onFinish()
                {
                    // Back to the level the fade out started from, as a gain like the steps'. The
                    // field is read, since the parameter captured here is the first run's.
                    isPaused = false;
                    fadeOutTimer.cancel();
                    volume = SpotifyTrack.volumeBackup;
                    mp.setVolume(volume / 10, volume / 10);
                }
            };
        }
        fadeOutTimer.start();
    }

    private static void fadeOutStep(float deltaVolume)
    {
        mp.setVolume(volume / 10, volume / 10);

        volume -= deltaVolume;
    }

    public static void pause()
    {
        // Set even when nothing is playing, which suppresses fades on the next mpPrepared.
        isPaused    = true;
        mp          = ApplicationMediaPlayer.get();
        if (mp.isPlaying())
        {
            mp.pause();
            if (useFade) {
                pauseTimer();
            }
        }
    }

    private static void pauseTimer()
    {
        // Each timer is built lazily, so any of them may still be null.
        if (fadeInTimer != null) {
            fadeInTimer.pause();
        }
        if (fadeOutStartTimer != null) {
            fadeOutStartTimer.pause();
        }
        if (fadeOutTimer != null) {
            fadeOutTimer.pause();
        }
    }

    private static void resumeTimer()
    {
        // Only timers whose mPaused is set are resumed.
        if (fadeInTimer != null && fadeInTimer.mPaused) {
            fadeInTimer.resume();
        }
        if (fadeOutStartTimer != null && fadeOutStartTimer.mPaused) {
            fadeOutStartTimer.resume();
        }
        if (fadeOutTimer != null && fadeOutTimer.mPaused) {
            fadeOutTimer.resume();
        }
    }
}
