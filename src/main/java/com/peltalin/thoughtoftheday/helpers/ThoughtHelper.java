/*
 * Picks daily thoughts, records them in the already-read list kept in preferences, and keeps their
 * track ids for each music type. getRandomThought draws a thought that is not in the read list,
 * attaches the painting and track, fills in the three per-type track slots, and saves the list.
 * The find and update methods reload that list from preferences on each call.
 * saveThoughtInPreferences separately stores a ciphered id string for today, at most once per
 * date.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;

import java.util.ArrayList;
import java.util.Calendar;

public class ThoughtHelper {

    /**
     * Returns an empty list instead of null, so callers can add to it and loop over it without
     * checks.
     */
    public static ArrayList<AWThought> getAlreadyReadThoughts() {

        ArrayList<AWThought> alreadyReadThoughts = AWPreferences.getAlreadyReadThoughtsFromPreferences();

        if (alreadyReadThoughts == null)
            alreadyReadThoughts = new ArrayList<>();

        return alreadyReadThoughts;

    }

    /**
     * The current read list is passed to AWThought.getRandomThought so it can avoid thoughts
     * already read. The chosen thought is then stamped with the current time, its painting and its
     * track, and added to the list before the list is saved.
     */
    public static AWThought getRandomThought(Context ctx, int thoughtLength, AWPainting painting, int trackId) {

        ArrayList<AWThought> alreadyReadThoughts = getAlreadyReadThoughts();

        AWThought thought = AWThought.getRandomThought(thoughtLength, alreadyReadThoughts);

        Calendar calendar = Calendar.getInstance();
        thought.setCalendar(calendar);
        thought.setPainting(painting);
        thought.setTrackId(trackId);
        // The detected track goes into the slot for the current music type, and the other two
        // slots get random track ids.
        setThoughtTrackIds(thought, trackId);

        alreadyReadThoughts.add(thought);
        saveAlreadyReadThoughtsList(alreadyReadThoughts, ctx);

        return thought;

    }

    private static void setThoughtTrackIds(AWThought thought, int detectedTrackId) {
        // NOMUSIC has no case of its own, so with no music set the detected id is stored in the
        // instrumental-voice slot.
        switch (AWPreferences.getMusicType()) {
            case Enum.MusicType.INSTRUMENTAL:
                updateThoughtInstrumentalTrackId(thought, detectedTrackId);
                break;
            case Enum.MusicType.VOICE:
                updateThoughtVoiceTrackId(thought, detectedTrackId);
                break;
            default:
                updateThoughtInstrumentalVoiceTrackId(thought, detectedTrackId);
                break;
        }
    }

    private static void updateThoughtInstrumentalTrackId(AWThought thought, int detectedTrackId) {
        thought.setTrackId_I(detectedTrackId);
        thought.setTrackId_V(AWTrack.getRandomTrackId(Enum.MusicType.VOICE));
        thought.setTrackId_IV(AWTrack.getRandomTrackId(Enum.MusicType.INSTRUMENTALVOICE));
    }

    private static void updateThoughtVoiceTrackId(AWThought thought, int detectedTrackId) {
        thought.setTrackId_I(AWTrack.getRandomTrackId(Enum.MusicType.INSTRUMENTAL));
        thought.setTrackId_V(detectedTrackId);
        thought.setTrackId_IV(AWTrack.getRandomTrackId(Enum.MusicType.INSTRUMENTALVOICE));
    }

    private static void updateThoughtInstrumentalVoiceTrackId(AWThought thought, int detectedTrackId) {
        thought.setTrackId_I(AWTrack.getRandomTrackId(Enum.MusicType.INSTRUMENTAL));
        thought.setTrackId_V(AWTrack.getRandomTrackId(Enum.MusicType.VOICE));
        thought.setTrackId_IV(detectedTrackId);
    }

    /**
     * Copies all four track ids onto every read entry with the same thought id. If no entry
     * matches, the list is saved unchanged and the thought is not added.
     */
    public static void updateAlreadyReadThoughtsList(Context ctx, AWThought thought) {

        ArrayList<AWThought> alreadyReadThoughts = getAlreadyReadThoughts();

        for (AWThought readThought : alreadyReadThoughts) {
            if (readThought.getId() == thought.getId()) {
                readThought.setTrackId(thought.getTrackId());
                readThought.setTrackId_I(thought.getTrackId_I());
                readThought.setTrackId_V(thought.getTrackId_V());
                readThought.setTrackId_IV(thought.getTrackId_IV());
            }
        }

        saveAlreadyReadThoughtsList(alreadyReadThoughts, ctx);

    }

    public static void saveAlreadyReadThoughtsList(ArrayList<AWThought> alreadyReadThoughts, Context ctx) {
        AWPreferences.saveArrayListInPreferences(alreadyReadThoughts, Enum.Preference.ALREADYREADTHOUGHTS, ctx);
    }

    public static void saveThoughtInPreferences(Context ctx, AWThought dailyThought, String currentDate) {

        // Store the Thought ID, Painting ID and Track ID only when the saved date is not today
        String todayDate = AWDate.generateDate4Insert(Calendar.getInstance());

        SharedPreferences spSharedPreferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

        // Format is "PeltaLin:<thought>@<painting>@<track>". For example, thought 12, painting
        // 5 and track 30 give "PeltaLin:12@5@30" before ciphering. getPainting() must not be
        // null here.
        String todayThoughtData = "PeltaLin:" + dailyThought.getId() + "@" + dailyThought.getPainting().getId() + "@" + dailyThought.getTrackId();
        // The text is ciphered before the date check, so this work is done even when the method
        // then returns early.
        todayThoughtData = Cryptography.cipherText(todayThoughtData);

        // A null date means the caller has none, so the date already stored under the
        // package-named preferences is used instead.
        if (currentDate == null)
            currentDate = spSharedPreferences.getString(Enum.Preference.TODAYTHOUGHTDATE, "");

        // Returns without writing when the stored date is already today. An empty stored date
        // means nothing was saved before, so the values are written.
        if (!currentDate.equals("") && currentDate.equals(todayDate)) return;

        // The date and data are written to both the package-named preferences and the default
        // preferences, so readers of either store see the same values. apply() writes
        // asynchronously.
        spSharedPreferences.edit().putString(Enum.Preference.TODAYTHOUGHTDATE, todayDate).apply();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(Enum.Preference.TODAYTHOUGHTDATE, todayDate).apply();

        spSharedPreferences.edit().putString(Enum.Preference.TODAYTHOUGHTDATA, todayThoughtData).apply();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(Enum.Preference.TODAYTHOUGHTDATA, todayThoughtData).apply();

    }

    /**
     * Finds the read thought whose id equals the painting's thought id. Returns null when there is
     * no match.
     */
    public static AWThought findThoughtByPaintingInAlreadyRead(ArrayList<AWThought> alreadyReadThoughtsList, AWPainting painting) {

        AWThought foundThought = null;

        for (AWThought thought : alreadyReadThoughtsList) {
            if (thought.getId() == painting.getThoughtId()) {
                foundThought = thought;
                break;
            }
        }

        return foundThought;

    }

    public static AWThought findThoughtByIdInAlreadyRead(int thoughtId) {

        AWThought foundThought = null;

        ArrayList<AWThought> alreadyReadThoughtsList = getAlreadyReadThoughts();

        for (AWThought thought : alreadyReadThoughtsList) {
            if (thought.getId() == thoughtId) {
                foundThought = thought;
                break;
            }
        }

        return foundThought;

    }

    /**
     * Fills a slot only when it is 0, meaning unset, so a track already chosen for that type is
     * kept. For example, if trackId_V is 7 and the type is VOICE with detected id 12, the slot
     * stays 7. NOMUSIC falls to the default branch.
     */
    public static void updateThoughtTrackIdByMusicType(int musicType, AWThought dailyThought, int detectedTrackId) {

        switch (musicType) {
            case Enum.MusicType.INSTRUMENTAL:
                if (dailyThought.getTrackId_I() == 0)
                    dailyThought.setTrackId_I(detectedTrackId);
                break;
            case Enum.MusicType.VOICE:
                if (dailyThought.getTrackId_V() == 0)
                    dailyThought.setTrackId_V(detectedTrackId);
                break;
            default:
                if (dailyThought.getTrackId_IV() == 0)
                    dailyThought.setTrackId_IV(detectedTrackId);
                break;
        }

    }

}
