/*
 * Runs the main screen under Robolectric against real preferences and the app's database. It
 * covers the first-run dialogs, the rate prompt thresholds, and today's set with its painting,
 * first words and date. It checks that the set stays fixed within a day and changes the next day,
 * that the thought pick restarts once all are read, and that a painting can fail to load. It also
 * checks the intent that opens the thought screen and the dashboard of earlier sets. Tests seed
 * preferences, start the activity and wait with Host.runUntil for background loading to fill the
 * views.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peltalin.thoughtoftheday.activities.main.MainActivity;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.ThoughtHelper;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The main screen: first-run dialogs, rate prompt, today's set, opening it, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, used to back-date the rate library's install time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package-named file holds app state: today's date, its enciphered ids and the last
     * version run.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
        Host.startProviders();
        // Each test is a new process for Android; AppRate keeps its first context in a static.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // With the static cleared, AppRate is rebuilt with this test's context and rate
        // preferences.
        singleton.set(null, null);
    }

    private ActivityController<MainActivity> start(boolean firstRun) {
        // firstRun becomes the firstapprun extra; setup runs create, start and resume.
        Intent intent = new Intent(app, MainActivity.class).putExtra("firstapprun", firstRun);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The thought text is filled after background loading, so non-empty text marks today's set as
     * shown.
     */
    private MainActivity startLoaded() {
        MainActivity main = start(false).get();
        TextView thought = main.findViewById(R.id.tvThought);
        Host.runUntil("today's set", () -> thought.getText().length() > 0);
        return main;
    }

    /**
     * Returns the intent the painting click started, or null if it started nothing.
     */
    private static Intent tapPainting(MainActivity main) {
        main.findViewById(R.id.ivTtodaysThought).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The expected main-screen text for a thought, as shortenThought makes it: its first five
     * words in language 2, then " ...".
     */
    private static String firstWords(int thoughtId) {
        String[] words = AWThought.getThought(thoughtId, 2).getThought().split(" ");
        return String.join(" ", Arrays.copyOf(words, 5)) + " ...";
    }

    private static String englishDate(Calendar calendar) {
        // For example "March 5, 2024".
        return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(calendar.getTime());
    }

    // J2
    @Test
    public void firstRunInfoDialogOkOpensNewsDialogShownOncePerVersion() {
        // A first run shows the info dialog; its first text view is the title and the third is
        // clicked as its OK button.
        start(true);
        Dialog info = ShadowDialog.getLatestDialog();
        List<TextView> infoViews = Host.textViews(info.getWindow().getDecorView());
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.activitymain_infodialog_title), infoViews.get(0).getText().toString());

        infoViews.get(2).performClick();
        Dialog news = ShadowDialog.getLatestDialog();
        List<TextView> newsViews = Host.textViews(news.getWindow().getDecorView());
        assertFalse(info.isShowing());
        assertTrue(news.isShowing());
        assertEquals(app.getString(R.string.activitymain_newsdialog_title), newsViews.get(0).getText().toString());

        newsViews.get(2).performClick();
        assertFalse(news.isShowing());
        // A later ordinary start shows no new dialog, so the latest dialog is still the news
        // dialog.
        start(false);
        assertEquals(news, ShadowDialog.getLatestDialog());
    }

    // J3
    @Test
    public void ratePromptWaitsForEightLaunchesAndEightDays() {
        // Marks this version as already run so that the only dialog in question is the rate
        // prompt.
        prefs.edit().putString("lastversionrun", "2.0.23773").commit();
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Nine days since install but few launches so far: this start does not reach the launch
        // threshold, so no prompt.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 9 * DAY)
                .putInt("android_rate_launch_times", 6).commit();
        start(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Enough launches are now counted, but seven days is under the eight-day wait.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 7 * DAY).commit();
        start(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Both thresholds are now met: nine days, and the launches counted by the three starts.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 9 * DAY).commit();
        start(false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.activitymain_ratemyapp_title), shadowOf(prompt).getTitle().toString());
    }

    // J4 (native graphics: the painting's pixels, its corners rounded off)
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todaysSetShowsPaintingFirstWordsAndDateAndStaysAllDay() {
        MainActivity main = startLoaded();
        Bitmap painting = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivTtodaysThought)).getDrawable()).getBitmap();
        // Alpha 0 at the corner pixel and 255 at the centre.
        assertEquals(0, Color.alpha(painting.getPixel(0, 0)));
        assertEquals(255, Color.alpha(painting.getPixel(painting.getWidth() / 2, painting.getHeight() / 2)));
        // Preference index 0 is today's thought id, so the text must be that thought's first five
        // words.
        assertEquals(firstWords(AWPreferences.getTodaysElementIdFromPreferences(0, main)), text(main, R.id.tvThought));
        assertEquals(englishDate(Calendar.getInstance()), text(main, R.id.tvTodaysDate));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTodaysThought).getVisibility());
        // The stored ids are enciphered, so the plain "@" separator never shows; the "@" default
        // also fails the check if nothing was stored.
        assertFalse(prefs.getString("todaythoughtdata", "@").contains("@"));

        Intent first = tapPainting(main);
        // A second start on the same day must reuse the stored set, so both taps carry the same
        // three ids.
        MainActivity again = startLoaded();
        Intent second = tapPainting(again);
        assertEquals(text(main, R.id.tvThought), text(again, R.id.tvThought));
        for (String id : new String[]{"idPainting", "idThought", "idTrack"})
            assertEquals(id, first.getIntExtra(id, -1), second.getIntExtra(id, -2));
    }

    // J4: the next day brings a painting not yet seen and a thought not yet read
    @Test
    public void nextDayBringsUnseenPaintingAndUnreadThought() {
        Intent day1 = tapPainting(startLoaded());
        // The id after day 1's painting, wrapping 10 to 1 (4 gives 5, 10 gives 1); every other
        // painting is then marked seen, so this one is the only one unseen.
        int unseen = day1.getIntExtra("idPainting", 0) % 10 + 1;
        List<AWPainting> seen = AWPainting.getPaintings();
        seen.removeIf(painting -> painting.getId() == unseen);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alreadyseenpaintings", new Gson().toJson(seen)).commit();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Back-dating the stored date by one day makes the next start treat the stored set as
        // stale.
        prefs.edit().putString("todaythoughtdate", AWDate.generateDate4Insert(yesterday)).commit();

        Intent day2 = tapPainting(startLoaded());
        assertEquals(unseen, day2.getIntExtra("idPainting", 0));
        assertNotEquals(day1.getIntExtra("idThought", 0), day2.getIntExtra("idThought", 0));
        assertEquals(AWDate.generateDate4Insert(Calendar.getInstance()), prefs.getString("todaythoughtdate", ""));
    }

    // J4: on the 11th day every thought is read; the pick starts over among the fewest read, the read list stays whole
    @Test
    public void eleventhDayStartsThoughtsOverAndKeepsReadList() {
        ArrayList<AWThought> read = new ArrayList<>();
        for (int id = 1; id <= 11; id++) {
            // Eleven entries cover thoughts 1 to 10, with thought 3 read twice, so all are read
            // and 3 is the most read; each gets the painting with its own id.
            AWThought thought = AWThought.getThought(id == 11 ? 3 : id, 2);
            thought.setPainting(AWPainting.getPainting(thought.getId()));
            thought.setCalendar(Calendar.getInstance());
            read.add(thought);
        }
        ThoughtHelper.saveAlreadyReadThoughtsList(read, app);

        // The new pick must come from the least read, which excludes 3, and the read list grows to
        // 12 rather than being cleared.
        assertNotEquals(3, tapPainting(startLoaded()).getIntExtra("idThought", 0));
        assertEquals(12, ThoughtHelper.getAlreadyReadThoughts().size());
    }

    // J4, J5: a tap before the painting is in opens nothing; a painting that fails to load still leaves the set shown
    @Test
    public void setIsShownWhenThePaintingFailsAndATapWaitsForIt() {
        // The latch holds every read of the painting stream until the test releases it; the read
        // then fails as if offline.
        CountDownLatch network = new CountDownLatch(1);
        InputStream offline = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    network.await(1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new IOException("offline");
            }
        };
        // The URI is registered with the resolver and written as every painting's address, so each
        // painting load reaches the blocked stream.
        Uri painting = Uri.parse("content://paintings.example/held");
        shadowOf(app.getContentResolver()).registerInputStream(painting, offline);
        Host.setPaintingUrl(painting.toString());

        MainActivity main = start(false).get();
        // While the painting load is still blocked, a tap starts nothing.
        assertNull(tapPainting(main));
        // Releasing the latch lets the load fail; the thought and date must still appear, and a
        // tap then opens today's thought.
        network.countDown();
        Host.runUntil("today's set", () -> text(main, R.id.tvThought).length() > 0);
        assertEquals(englishDate(Calendar.getInstance()), text(main, R.id.tvTodaysDate));
        assertEquals(AWPreferences.getTodaysElementIdFromPreferences(0, main), tapPainting(main).getIntExtra("idThought", 0));
    }

    // J5
    @Test
    public void tappingPaintingOpensThoughtScreenWithShownSet() {
        MainActivity main = startLoaded();
        Intent open = tapPainting(main);
        assertEquals(DisplayThoughtActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries source "main" and the shown set's ids; painting and track match
        // preference indexes 1 and 2.
        assertEquals("main", open.getStringExtra("source"));
        assertEquals(firstWords(open.getIntExtra("idThought", 0)), text(main, R.id.tvThought));
        assertEquals(AWPreferences.getTodaysElementIdFromPreferences(1, main), open.getIntExtra("idPainting", 0));
        assertEquals(AWPreferences.getTodaysElementIdFromPreferences(2, main), open.getIntExtra("idTrack", 0));
    }

    // J6
    @Test
    public void dashboardReloadsOnReturnAndShowsEarlierSet() {
        ActivityController<MainActivity> controller = start(false);
        MainActivity main = controller.get();
        Host.runUntil("today's set", () -> text(main, R.id.tvThought).length() > 0);
        // Pausing lets the read list change behind the screen, and resume must reload the
        // dashboard.
        controller.pause();
        // The id after today's thought, wrapping 10 to 1, so it differs from today's; its painting
        // has the same id.
        int earlierId = AWPreferences.getTodaysElementIdFromPreferences(0, main) % 10 + 1;
        AWThought earlier = AWThought.getThought(earlierId, 2);
        earlier.setPainting(AWPainting.getPainting(earlierId));
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        earlier.setCalendar(threeDaysAgo);
        ArrayList<AWThought> read = ThoughtHelper.getAlreadyReadThoughts();
        read.add(earlier);
        ThoughtHelper.saveAlreadyReadThoughtsList(read, app);
        controller.resume();

        RecyclerView dashboard = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
        // The adapter already counts both sets, but rows are laid out later, hence the wait for
        // two children.
        assertEquals(2, dashboard.getAdapter().getItemCount());
        Host.runUntil("the dashboard", () -> dashboard.getChildCount() == 2);
        // Clicking the second row shows that earlier set on the main screen, with the date it was
        // read.
        dashboard.getChildAt(1).performClick();
        Host.runUntil("the earlier set", () -> text(main, R.id.tvThought).equals(firstWords(earlierId)));
        assertEquals(englishDate(threeDaysAgo), text(main, R.id.tvTodaysDate));
        Intent open = tapPainting(main);
        assertEquals(earlierId, open.getIntExtra("idPainting", 0));
        assertEquals(earlierId, open.getIntExtra("idThought", 0));
    }
}
