/*
 * Builds and runs an FFmpeg command that combines a rendered image, or a numbered frame sequence
 * for the typewriter effect, with an animated GIF and an optional MP3 into a 720x1280 MP4. Callers
 * set the static paths, flags and layout sizes, call prepareRecording for the command text, then
 * call recordVideo to run it. prepareRecording sets videoTime in seconds and recordVideo turns it
 * into milliseconds for the progress percentage, so each recording needs that pair in that order.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoHelper
{
    /**
     * Must be set before recordVideo, which dismisses it after encoding.
     */
    public static AlertDialog dialog;
    public static WeakReference<Activity> activity;
    public static String outputPath             = "";
    public static String outputFilename         = "";
    public static String iniOutputFilename;
    public static boolean videoWithAudio        = false;
    public static boolean mustShare             = false;
    public static boolean mustCopy2Gallery      = false;
    public static long typewriterTime           = 0;
    public static int typewriterIndex           = 0;
    /**
     * mainLayoutWidth and videoLayoutHeight are divisors in the overlay math, so they must be
     * nonzero.
     */
    public static int mainLayoutWidth           = 0;
    public static int backgroundWidth           = 0;
    public static int backgroundHeight          = 0;
    public static int videoLayoutPaddingTop     = 0;
    public static int videoLayoutHeight         = 0;
    private static String videoTime;
    public static String videoAnim;

    public static String prepareRecording()
    {
        int[] anim_margins      = getAnimMargins();
        int[] scale             = getVideoScale(anim_margins);
        // Length in seconds, 30 by default; a longer typewriter run extends it. -t takes it as a
        // plain number of seconds, so a run past 59 s stays valid.
        videoTime               = String.valueOf(30);

        boolean typewriterEffect = AWPreferences.isSettingOn("pref_typewritereffect", true);
        if (typewriterEffect) {
            videoTime = typewriterTime > 30 ? String.valueOf(typewriterTime) : videoTime;
        }

        Map<String, String> commands = generateFFMpegCommands(typewriterEffect, scale, anim_margins);

        StringBuilder exec = new StringBuilder();

        // Keys are joined in insertion order, trimmed, and each is followed by its value when that
        // value is non-empty, e.g. "-y -r 7 -loop 1 -i ..." with a trailing space.
        for (Map.Entry<String, String> entry : commands.entrySet())
        {
            exec.append(entry.getKey().trim()).append(" ");
            if (!entry.getValue().equals("")) {
                if (entry.getKey().equals("-filter_complex")) {
                    exec.append(entry.getValue()).append(" ");
                }
                else {
                    exec.append(entry.getValue()).append(" ");
                }
            }
        }

        return exec.toString();
    }

    private static Map<String, String> generateFFMpegCommands(Boolean typewriterEffect, int[] scale, int[] anim_margins)
    {
        // A map needs unique keys, so the inputs use "-i", "-i  " and "-i ", which are trimmed
        // back to "-i" when joined; empty values mark bare flags and the output path.
        return new LinkedHashMap<String, String>() {
            {
                put("-y", "");
                put("-r", "7");

                if (!videoWithAudio)
                {
                    put("-loop", "1");
                }
                // With the typewriter effect this names a sequence of four-digit numbered frames,
                // read at 7 per second.
                put("-i", VideoHelper.outputPath + "/" + VideoHelper.outputFilename + (typewriterEffect ? "_%04d" : "") + ".jpg");
                put("-ignore_loop", "0");
                put("-i  ", VideoHelper.outputPath + "/" + VideoHelper.videoAnim + ".gif");

                if (VideoHelper.videoWithAudio)
                {
                    put("-i ", VideoHelper.outputPath + "/" + VideoHelper.outputFilename + ".mp3");
                }
                put("-af", "afade=t=in:ss=0:d=2,afade=t=out:st=28:d=2");
                // The image is stretched to 720x1280, the GIF to the computed size, and the GIF is
                // placed over the image at the scaled margins.
                put("-filter_complex", "[0]scale=720:1280[ovrl0],[1]scale=" + scale[0] + ":" + scale[1] + "[ovrl1],[ovrl0][ovrl1]overlay=" + anim_margins[0] + ":" + anim_margins[1]);
                put("-t", VideoHelper.videoTime);

                if (VideoHelper.videoWithAudio) {
                    put("-codec:a", "aac");
                }
                put("-preset", "ultrafast");
                put("-crf", "24");
                put(VideoHelper.outputPath + "/" + VideoHelper.outputFilename + ".mp4", "");
            }
        };
    }

    private static int[] getAnimMargins()
    {
        int margin_left     = (mainLayoutWidth - backgroundWidth) / 2;
        int scaled_margin_left = (margin_left * 720 / mainLayoutWidth);
        // Example: a layout 1080 wide and a background 900 wide give 90, scaled to 90*720/1080 =
        // 60; top padding 200 in a 1600-high layout gives 200*1280/1600 + 1 = 161.
        int margin_top      = (videoLayoutPaddingTop * 1280 / videoLayoutHeight) + 1;

        return new int[]{scaled_margin_left, margin_top };
    }

    public static String recordVideo(String trimmedExec)
    {
        // Seconds become milliseconds, the unit of the statistics time, e.g. "45" becomes "45000".
        videoTime = String.valueOf(Integer.parseInt(videoTime) * 1000);
        String message  = AWLocale.getStringResourceByName("sharevideo_waitingmessage");
        Config.resetStatistics();
        Config.enableStatisticsCallback(newStatistics -> {
            if (newStatistics != null) {
                updateProgressDialog(newStatistics.getTime(), message);
            }
        });
        // Blocks until encoding ends; return code 0 means success.
        int rc = FFmpeg.execute(trimmedExec);

        dialog.dismiss();

        return rc == 0 ? "OK" : "KO";
    }

    private static void updateProgressDialog(long timeInMilliseconds, String message)
    {
        if (timeInMilliseconds > 0)
        {
            BigDecimal scaledTime = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100));
            // Example: 9000 ms into 45000 ms gives 9000*100/45000 = 20%; values above 100 are
            // capped.
            BigDecimal progressPercent = scaledTime.divide(new BigDecimal(VideoHelper.videoTime), 0, BigDecimal.ROUND_DOWN);
            BigDecimal max  = new BigDecimal(100);
            String percent  = (progressPercent.compareTo(max) > 0) ? max.toString() : progressPercent.toString();
            activity.get().runOnUiThread(() -> dialog.setMessage(message + " (" + percent + "%)"));
        }
    }

    private static int[] getVideoScale(int[] anim_margins)
    {
        // With margin 60 the width is 720-120-1 = 599; a background 1200 high in a 1600-high
        // layout becomes 1200*1280/1600 = 960.
        int scaled_width    = 720 - (anim_margins[0] * 2) - 1;
        int scaled_height   = backgroundHeight * 1280 / videoLayoutHeight;

        return new int[]{ scaled_width, scaled_height };
    }
}
