/*
 * Checks the rules that build and store the day's set of thought, painting and track, under
 * Robolectric. It covers localized dates, shortened thought text, and the random picks of thought
 * and painting against the read and seen lists in preferences. It also covers how showing an
 * earlier set rewrites today's stored ids. Each test first seeds the default SharedPreferences or
 * the package-named preferences file, then calls the helpers directly without starting any
 * activity.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.Cryptography;
import com.peltalin.thoughtoftheday.helpers.PaintingHelper;
import com.peltalin.thoughtoftheday.helpers.ThoughtHelper;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** The rules behind the day's set: the picks, the tracks per music type, the stored ids, the dates. */
@RunWith(RobolectricTestRunner.class)
public class DaySetRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold settings such as language and music type, and the
     * seen-paintings list; writes use commit so the helpers read the new value at once.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Loads the declared defaults without overwriting values already set, so every setting a
        // test leaves alone has its default.
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
    }

    // J4: the date under today's set in Spanish, Catalan and German
    @Test
    public void todaysDateReadsInEachLanguage() {
        // The month argument is zero-based as in Calendar, so 2 is March; the German form puts the
        // month before the day.
        Calendar march5 = AWDate.generateCalendar(5, 2, 2024, 12, 0, 0);
        String[][] shown = {{"es", "5 de marzo 2024"}, {"ca", "5 de març 2024"}, {"de", "März 5. 2024"}};
        for (String[] language : shown) {
            // The language is read from preferences on each call, so switching it between
            // iterations changes the formatted date.
            settings.edit().putString("pref_language", language[0]).commit();
            assertEquals(language[1], AWDate.getDate4TodaysThought(march5, app));
        }
    }

    // J4: the main screen shows a thought's first five words, a shorter thought whole
    @Test
    public void thoughtIsShortenedToItsFirstFiveWords() {
        // A seven-word thought keeps only its first five words, followed by " ..."; a two-word
        // thought comes back unchanged.
        assertEquals("Be the change you wish ...", AWThought.shortenThought("Be the change you wish to see"));
        assertEquals("Rest well.", AWThought.shortenThought("Rest well."));
    }

    // J4: a read thought is not picked again in any language; the day's track fills its music type's slot
    @Test
    public void thoughtPickSkipsReadOnesAndFilesTrackUnderMusicType() {
        settings.edit().putString("pref_musictype", "2").commit();
        ArrayList<AWThought> read = new ArrayList<>();
        // Thoughts 1 to 9 are marked read in language 2, leaving 10 as the only unread id; the
        // pick below is in language 3 and still skips them.
        for (int id = 1; id <= 9; id++)
            read.add(AWThought.getThought(id, 2));
        ThoughtHelper.saveAlreadyReadThoughtsList(read, app);

        // Asks for a thought in language 3 with painting 7 and track 4; the pick is appended to
        // the read list, which is why index 9 holds it afterwards.
        AWThought picked = ThoughtHelper.getRandomThought(app, 3, AWPainting.getPainting(7), 4);
        assertEquals(10, picked.getId());
        assertEquals(AWThought.getThought(10, 3).getThought(), picked.getThought());
        assertEquals(4, picked.getTrackId_V());
        // The other slot gets a random choice among tracks 1, 2 and 5, so any of them is accepted.
        assertTrue(Arrays.asList(1, 2, 5).contains(picked.getTrackId_I()));
        AWThought stored = ThoughtHelper.getAlreadyReadThoughts().get(9);
        assertEquals(10, stored.getId());
        assertEquals(7, stored.getPainting().getId());
        assertEquals(4, stored.getTrackId());
    }

    // J4: once every painting has been seen, the seen list starts over with the new pick
    @Test
    public void paintingPickStartsOverOnceAllAreSeen() {
        // Every painting is already marked seen, so no unseen one is left; the seen list is reset
        // to hold only the new pick, serialized the same way by Gson.
        settings.edit().putString("alreadyseenpaintings", new Gson().toJson(AWPainting.getPaintings())).commit();
        AWPainting picked = PaintingHelper.getRandomPainting();
        assertEquals("[" + new Gson().toJson(picked) + "]", settings.getString("alreadyseenpaintings", ""));
    }

    // J6: an earlier set shown again keeps one track per music type and becomes today's stored set
    @Test
    public void earlierSetKeepsATrackPerMusicTypeAndReplacesTodaysIds() {
        // Today's set lives in the package-named file as the date in insert format plus the
        // enciphered ids thought@painting@track, all 1 here, so their replacement can be seen.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("todaythoughtdate", AWDate.generateDate4Insert(Calendar.getInstance()))
                .putString("todaythoughtdata", Cryptography.cipherText("PeltaLin:1@1@1")).commit();
        // Thought 4 was shown earlier with painting 6 and track 3; saving it as the only read
        // entry lets findThoughtByIdInAlreadyRead return it.
        AWThought earlier = AWThought.getThought(4, 2);
        earlier.setPainting(AWPainting.getPainting(6));
        earlier.setTrackId(3);
        ThoughtHelper.saveAlreadyReadThoughtsList(new ArrayList<>(Collections.singletonList(earlier)), app);

        AWTrack.updateMainTrackId(earlier, 1);
        int instrumental = earlier.getTrackId();
        assertTrue(Arrays.asList(1, 2, 5).contains(instrumental));
        assertEquals(instrumental, ThoughtHelper.findThoughtByIdInAlreadyRead(4).getTrackId_I());
        assertEquals(3, ThoughtHelper.findThoughtByIdInAlreadyRead(4).getTrackId_V());
        // Index 0 is the thought id, 1 the painting id and 2 the track id.
        for (int index = 0; index < 3; index++)
            assertEquals(new int[]{4, 6, instrumental}[index], AWPreferences.getTodaysElementIdFromPreferences(index, app));

        // Music type 2 brings back the V-slot track 3 and stores it as today's track id.
        AWTrack.updateMainTrackId(earlier, 2);
        assertEquals(3, earlier.getTrackId());
        assertEquals(3, AWPreferences.getTodaysElementIdFromPreferences(2, app));
    }
}
