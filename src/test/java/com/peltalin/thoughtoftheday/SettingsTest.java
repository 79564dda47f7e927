/*
 * Drives the real settings screen through its list rows and choice dialogs, then checks that what
 * it stores is what the app's readers read back: AWPreferences, AWLocale, Language and the
 * reminder scheduling. A reminder chosen on the screen takes effect at once: the alarm appears or
 * is removed without the main screen starting again. The sound test reads AWSound's static pool by
 * reflection and checks that the page-flip and button sounds play only after their settings are
 * on. The row and choose helpers find a preference's row by its title, click it and pick a dialog
 * item, idling the main looper between steps so fragment, dialog and click work completes.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.peltalin.thoughtoftheday.activities.help.AboutMeActivity;
import com.peltalin.thoughtoftheday.activities.shared.SettingsActivity;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWSound;
import com.peltalin.thoughtoftheday.model.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The settings screen and the sounds its settings turn on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every key listed here must be found as a preference on the screen, checked first in the
     * stored-choices test.
     */
    private static final String[] KEYS_READ = {"pref_language", "pref_musictype", "pref_font", "pref_fontsize",
            "pref_typewritereffect", "pref_typewriterspeed", "pref_splash", "pref_transitionanimation",
            "pref_roundedcontrols", "buttonsound", "pageflipsound", "pref_newthought_reminder",
            "pref_newthought_randomnotifications"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Defaults come from the same R.xml.preferences that the settings screen shows.
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
    }

    // J33
    @Test
    public void settingsScreenStoresChoicesAsTheirReadersReadThem() {
        PreferenceFragmentCompat screen = openScreen();
        for (String key : KEYS_READ) {
            assertNotNull(key, screen.findPreference(key));
        }

        // Values are the stored strings, not the shown labels; choose maps each one to its dialog
        // position with findIndexOfValue.
        choose(screen, "pref_musictype", "0");
        choose(screen, "pref_language", "es");
        choose(screen, "buttonsound", "on");
        // A click on this row toggles it, and the check below expects it to read as on afterwards.
        row(screen, "pref_roundedcontrols").performClick();

        assertEquals(0, AWPreferences.getMusicType());
        assertEquals("es", AWLocale.getLocale(screen.requireActivity()));
        // Choosing "es" must also change the language id that Language reports, here 1.
        assertEquals(1, Language.getIdLanguage());
        // Read directly from the preferences with "off" as the fallback, so a missing value fails.
        assertEquals("on", PreferenceManager.getDefaultSharedPreferences(app).getString("buttonsound", "off"));
        assertTrue(AWPreferences.isSettingOn("pref_roundedcontrols", false));
    }

    // J7, J33: a reminder chosen here is set at once, and "never" cancels it, before the next start
    @Test
    public void reminderChosenHereIsScheduledAtOnce() {
        PreferenceFragmentCompat screen = openScreen();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // The alarm is checked straight after the dialog choice, with no restart of any other
        // screen in between.
        choose(screen, "pref_newthought_reminder", "2");
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
        choose(screen, "pref_newthought_reminder", "0");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // J34
    @Test
    public void buttonAndPageFlipSoundsPlayOnlyWhenTheirSettingsAreOn() throws Exception {
        // AboutMeActivity has a ViewPager whose page turns and a back button whose touches both go
        // through AWSound.
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class, new Intent(app, AboutMeActivity.class)).setup().get();
        ViewPager pager = me.findViewById(R.id.pager);
        // The pool is made on the first sound played, so it may not exist yet; if it does, earlier
        // playbacks are cleared so only this test's sounds count.
        if (pool() != null) {
            shadowOf(pool()).clearPlayed();
        }
        // With both sound settings still at their defaults, neither the page turn nor the tap may
        // play; a null pool also counts as nothing played.
        pager.setCurrentItem(1);
        tapDown(me.findViewById(R.id.btnBack));
        assertTrue(pool() == null || shadowOf(pool()).getResourcePlaybacks(R.raw.page_flip).isEmpty());
        assertTrue(pool() == null || shadowOf(pool()).getResourcePlaybacks(R.raw.button_press).isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pageflipsound", "on").putString("buttonsound", "on").commit();
        // The page turn after the settings change is what creates the pool and plays the flip
        // sound.
        pager.setCurrentItem(2);
        // Android reports the first sound loaded a moment after the pool is made.
        shadowOf(pool()).notifyResourceLoaded(R.raw.page_flip, true);
        // The flip is expected to have played only after the load notification above.
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.page_flip));
        tapDown(me.findViewById(R.id.btnBack));
        // The button sound is now played through the same pool as the page flip.
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.button_press));
    }

    /**
     * Idles so the fragment in settings_container is attached and its list is bound before any row
     * is searched.
     */
    private PreferenceFragmentCompat openScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** The app's one sound pool, made on the first sound played. */
    private static SoundPool pool() throws Exception {
        // The field is private and static, so it is read by reflection with a null instance.
        Field field = AWSound.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(null);
    }

    private static void tapDown(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at x 1 and y 1 with no meta state; the button sound is
        // expected on touch-down, with no up event or click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Taps the list setting's row and the value's item in the dialog it opens. */
    private static void choose(PreferenceFragmentCompat screen, String key, String value) {
        row(screen, key).performClick();
        idle();
        // The dialog opened by the row click is the latest dialog shown.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        // The position from findIndexOfValue serves as both the position and the id of the clicked
        // item.
        items.performItemClick(null, index, index);
        idle();
    }

    /** The screen's row of the setting, scrolled into view. */
    private static View row(PreferenceFragmentCompat screen, String key) {
        // Scrolling first makes the list bind the row, since findViewsWithText only finds views
        // that exist.
        screen.scrollToPreference(key);
        idle();
        ArrayList<View> found = new ArrayList<>();
        screen.getListView().findViewsWithText(found, screen.findPreference(key).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The match is the title text view inside the row, so the loop climbs to the list's direct
        // child, the row view whose click the preference handles.
        while (row.getParent() != screen.getListView()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Runs everything queued on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
