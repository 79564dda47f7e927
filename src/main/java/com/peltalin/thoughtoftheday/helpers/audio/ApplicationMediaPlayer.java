/*
 * Keeps a single lazily created MediaPlayer behind a lazily created singleton, so all callers of
 * get share one player. init swaps in a given player, and get builds a new one only while none is
 * set.
 */
package com.peltalin.thoughtoftheday.helpers.audio;

import android.media.MediaPlayer;

public class ApplicationMediaPlayer
{
    private static ApplicationMediaPlayer instance;

    private MediaPlayer mp;

    private ApplicationMediaPlayer() { }

    public void init(MediaPlayer mp)
    {
        this.mp = mp;
    }

    private MediaPlayer getMediaPlayer()
    {
        if (mp == null) {
            mp = new MediaPlayer();
        }

        return mp;
    }

    public static MediaPlayer get()
    {
        return getInstance().getMediaPlayer();
    }

    public static ApplicationMediaPlayer getInstance()
    {
        if (instance == null) {
            instance = new ApplicationMediaPlayer();
        }

        return instance;
    }
}
