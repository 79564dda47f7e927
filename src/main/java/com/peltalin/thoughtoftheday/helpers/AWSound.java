/*
 * Plays short interface sounds through one shared SoundPool. Each sound plays only if its own
 * preference reads "on", and every preference defaults to "off". The pool and the map from raw
 * resource id to pool sample id are static. They are created lazily by the first sound that is
 * allowed to play, and later calls play straight from the pool.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;

public class AWSound {
	private static SoundPool soundPool;
	private static SparseIntArray soundPoolMap;
	private static final int BUTTON_PRESS_SOUND = R.raw.button_press;

	/**
	 * soundID is a raw resource id and serves as the key into soundPoolMap.
	 */
	private static void playSound(Context context, int soundID, int soundOrigin) {
		// soundOrigin: 0 = button, 1 = page flip, 2 = end test;
		// each one is played only if its own preference is "on"

		Boolean playThisSound = false;
		final int orbutton = 0;
		final int orflip = 1;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		String buttonsound = sharedPreferences.getString("buttonsound", "off");
		String pageflipsound = sharedPreferences.getString("pageflipsound", "off");
		String endtestsound = sharedPreferences.getString("endtestsound", "off");

		switch (soundOrigin)
		{
			case orbutton:
				playThisSound = buttonsound.equals("on");
				break;

			case orflip:
				playThisSound = pageflipsound.equals("on");
				break;

			// Any origin other than 0, 1 or 2 never plays.
			default:
				// 2 case
				playThisSound = soundOrigin == 2 && endtestsound.equals("on");
		}

		if (playThisSound) {
			// On first use the samples are not yet loaded, so the requested sound is played from
			// the load-complete listener instead. The listener checks the sample id, so the other
			// sample finishing its load plays nothing.
			if (soundPool == null || soundPoolMap == null) {
				initSounds(context);
				// The pool loads its sounds in the background: the first one plays once loaded.
				soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
					if (sampleId == soundPoolMap.get(soundID)) {
						pool.play(sampleId, 1, 1, 1, 0, 1f);
					}
				});
			} else {
				soundPool.play(soundPoolMap.get(soundID), 1, 1, 1, 0, 1f);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static void initSounds(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		}
		else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		}

		soundPoolMap = new SparseIntArray(2);

		// The keys are resource ids and the values are the sample ids that load returns.
		soundPoolMap.put(BUTTON_PRESS_SOUND, soundPool.load(context, R.raw.button_press, 2));
		soundPoolMap.put(R.raw.page_flip, soundPool.load(context, R.raw.page_flip, 1));
	}

	public static void playButtonSound() {
		// This uses the static context held by AppSettings, not a caller's context.
		Context context = AppSettings.getContext();
		playSound(context, BUTTON_PRESS_SOUND, 0);
	}

	public static void playPageFlipSound(Context context) {
		playSound(context, R.raw.page_flip, 1);
	}
}
