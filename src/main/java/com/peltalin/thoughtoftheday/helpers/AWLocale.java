/*
 * Language helpers that choose the app language from the preferences or the device, apply it to a
 * Resources object, look up strings by resource name and pick the changelog raw resource for a
 * language. Only en, es and ca are handled: getSystemLocale maps any other device language to en,
 * and getChangeLogFile sends every code other than en and es to the ca file.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;

import java.util.Locale;

public class AWLocale {

    /**
     * Changes the process-wide default Locale as well as the given Resources' configuration. Later
     * code that uses Locale.getDefault(), such as AWFile.getAWFilename, follows the new language.
     */
    public static void setLocale(String locale, Resources resources) {
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        android.content.res.Configuration config = resources.getConfiguration();
        config.locale = newLocale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getLocale(Context context) {
        // The device language is only the fallback. A stored pref_language wins even when it is
        // outside en, es and ca.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_language", getSystemLocale());
    }

    public static String getSystemLocale() {
        String defaultLanguage = AppSettings.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (!defaultLanguage.equals("es") && !defaultLanguage.equals("ca") && !defaultLanguage.equals("en")) {
            defaultLanguage = "en";
        }
        return defaultLanguage;
    }

    /**
     * getIdentifier gives 0 when no string resource has that name, and the method then returns "".
     */
    public static String getStringResourceByName(String resourceName)  {
        String result = "";
        Context appContext = AppSettings.getAppContext();
        String packageName = appContext.getPackageName();
        int resId = appContext.getResources().getIdentifier(resourceName, "string", packageName);
        if (resId != 0) {
            result = appContext.getString(resId);
        }
        return result;
    }
    public static int getChangeLogFile(String locale){
        if (locale.equals("en")) {
            return R.raw.changelog_en;
        } else if (locale.equals("es")) {
            return R.raw.changelog_es;
        } else {
            return R.raw.changelog_ca; }
    }
}
