/*
 * Reads and writes settings in two SharedPreferences stores: the default store and a private file
 * named after the package. setSharedPreference writes to both, but getSharedPreference and
 * getPrefs read only the package file. The read-thoughts, seen-paintings and listened-tracks lists
 * live as Gson JSON arrays in the default store: saveArrayListInPreferences writes them and one
 * getter per list reads them back. setCryptPreferences supplies the crypto parameters that
 * getTodaysElementIdFromPreferences uses to decrypt today's stored painting and midi ids.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AWPreferences {

    public static boolean isSettingOn(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext()).getBoolean(key, defValue);
    }

    public static String settingValue(String key) {
        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        // Any missing key returns the font path fonts/gloria.ttf, whatever the setting is.
        return sharedPref.getString(key, "fonts/gloria.ttf");
    }

    public static void setSharedPreference(Context context, String prefKey, String prefValue) {
        // The package store is reached through the given context. The default store below is
        // reached through AppSettings.getContext() instead. apply() writes to disk asynchronously,
        // but the new value can be read from memory at once.
        context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString(prefKey, prefValue)
                .apply();
        PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext()).edit().putString(prefKey, prefValue).apply();
    }

    public static String getSharedPreference(String key, String defaultValue) {
        Context context = AppSettings.getAppContext();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    private static String getPreference(Context context, String preferenceKey, String defaultValue) {
        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(preferenceKey, defaultValue);
    }

    /**
     * Stores the same three values in AppSettings and in both preference stores.
     * getTodaysElementIdFromPreferences reads the AppSettings copy.
     */
    public static void setCryptPreferences() {
        Context context = AppSettings.getContext();
        AppSettings appSettings = AppSettings.getInstance();

        appSettings.setDefCryptValues(new String[]{
                "AES",
                "AES/CBC/PKCS5Padding",
                "UTF-8"
        });

        setSharedPreference(context, "CRYPT_ALGORITHM", "AES");
        setSharedPreference(context, "PADDING", "AES/CBC/PKCS5Padding");
        setSharedPreference(context, "CHAR_ENCODING", "UTF-8");
    }

    public static boolean todayThoughtPrefIsToday(Context context) {
        // True only when the date in the package store equals today's date as formatted by
        // AWDate.generateDate4Insert.
        String todaysThoughtDate = getSharedPreference("todaythoughtdate", "");
        String todaysDate = AWDate.generateDate4Insert(Calendar.getInstance());
        return todaysThoughtDate.equals(todaysDate);
    }

    /**
     * Replaces the whole list stored under the key. The getters below read alreadyreadthoughts,
     * alreadyseenpaintings and alreadylistenedtracks, so a save meant for one of them must use
     * that exact key.
     */
    static <T> void saveArrayListInPreferences(ArrayList<T> list, String preferenceKey, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(preferenceKey, json);
        editor.apply();
    }

    /**
     * Returns null when nothing was saved, and otherwise a mutable ArrayList copy, because the
     * list from Arrays.asList is fixed-size. Malformed JSON makes Gson throw.
     */
    static ArrayList<AWThought> getAlreadyReadThoughtsFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getAppContext());
        String json = prefs.getString("alreadyreadthoughts", null);
        List<AWThought> alreadyReadThoughts = null;
        if (json != null) {
            Gson gson = new GsonBuilder().create();
            AWThought[] thoughtArray = gson.fromJson(json, AWThought[].class);
            alreadyReadThoughts = Arrays.asList(thoughtArray);
        }
        return alreadyReadThoughts != null ? new ArrayList<>(alreadyReadThoughts) : null;
    }

    /**
     * Same pattern as the thoughts getter, using the alreadyseenpaintings key.
     */
    static ArrayList<AWPainting> getAlreadySeenPaintingsFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getAppContext());
        String json = prefs.getString("alreadyseenpaintings", null);
        List<AWPainting> alreadySeenPaintings = null;
        if (json != null) {
            Gson gson = new GsonBuilder().create();
            AWPainting[] paintingArray = gson.fromJson(json, AWPainting[].class);
            alreadySeenPaintings = Arrays.asList(paintingArray);
        }
        return alreadySeenPaintings != null ? new ArrayList<>(alreadySeenPaintings) : null;
    }

    /**
     * Same pattern as the thoughts getter, using the alreadylistenedtracks key.
     */
    public static ArrayList<AWTrack> getAlreadyListenedTracksFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getAppContext());
        String json = prefs.getString("alreadylistenedtracks", null);
        List<AWTrack> alreadyListenedTracks = null;
        if (json != null) {
            Gson gson = new GsonBuilder().create();
            AWTrack[] trackArray = gson.fromJson(json, AWTrack[].class);
            alreadyListenedTracks = Arrays.asList(trackArray);
        }
        return alreadyListenedTracks != null ? new ArrayList<>(alreadyListenedTracks) : null;

    }


    public static int getMusicType() {
        // The value is stored as a string. A non-numeric value throws NumberFormatException.
        return Integer.parseInt(AWPreferences.getPreference(AppSettings.getAppContext(), "pref_musictype", String.valueOf(Enum.MusicType.INSTRUMENTAL)));
    }


    //region the fetched painting and midi file for today are stored in preferences as encrypted data
    //{todaysPaintingId}@{todaysMidiId}
    public static int getTodaysElementIdFromPreferences(int index, Context context) {
        // Decrypts todaythoughtdata, strips the PeltaLin: prefix and splits on @. For the
        // decrypted text PeltaLin:12@7, index 0 gives 12 and index 1 gives 7. Failed decryption, a
        // non-numeric part or an index past the parts all give -1.
        AppSettings appSettings =AppSettings.getInstance();
        String encryptedData = AWPreferences.getSharedPreference("todaythoughtdata", "");

        String[] cryptoValues = Cryptography.getCryptoParams(appSettings.getDefCryptValues());
        int todaysElementId = -1;
        try {
            String decryptedData = new Cryptography().decrypt(encryptedData, cryptoValues).replace("PeltaLin:", "");
            todaysElementId = Integer.parseInt(decryptedData.split("@")[index]);
        } catch (Exception e) {
            // keeps -1 when the data can't be decrypted or parsed
        }
        return todaysElementId;
    }
    //endregion

    public static SharedPreferences getPrefs() {
        // The same private package store that getSharedPreference reads, for callers that need the
        // SharedPreferences object itself.
        String prefsName = AppSettings.getAppContext().getPackageName();
        return AppSettings.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
