package com.peltalin.thoughtoftheday.activities.shared;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * The application. Holds the settings the helpers share, the current activity (setContext) and
 * the application context.
 */
public class AppSettings extends Application {

    private static AppSettings instance;
    private static Context context;
    private static Context appContext;

    // Folder for temporary files (screenshots, frames, videos, tracks); the FileProvider covers it.
    public String outputPathCache;
    public int colorTransparent = Color.TRANSPARENT;
    public boolean useCustomFont = true;
    // Error reports by e-mail stay off.
    public boolean doErrorLog = false;
    private String[] defCryptValues = {"AES", "AES/CBC/PKCS5Padding", "UTF-8"};

    /**
     * Runs before any activity, service or receiver, so the alarm, boot and notification paths,
     * which skip the splash screen, find everything ready. The context stays the application
     * until an activity sets itself.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        context = this;
        outputPathCache = getExternalCacheDir().getAbsolutePath();
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The application's resources, where AWLocale reads the localized strings.
     */
    public static Resources getResourses() {
        return appContext.getResources();
    }

    public String[] getDefCryptValues() {
        return defCryptValues;
    }

    public void setDefCryptValues(String[] defCryptValues) {
        this.defCryptValues = defCryptValues;
    }
}
