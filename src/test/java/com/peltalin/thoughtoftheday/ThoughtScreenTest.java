/*
 * Tests DisplayThoughtActivity as Host.openThoughtScreen opens it: the views it fills, the offline
 * dialog, the painting error row, typewriter timing, the hide buttons, the effects overlay, back
 * handling and the signature links. setUp resets the preference defaults before each test; each
 * test then writes its own preferences with prefs or typewriterOff before opening the screen.
 * Waits use Host.runUntil on a condition, and idle advances the main looper's clock, so typewriter
 * timings are measured in looper time, not wall time.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.audio.ApplicationMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The thought screen, opened as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ThoughtScreenTest {

    /**
     * The thought text the tests expect the screen to show; the typewriter tests size their waits
     * from its length.
     */
    private static final String THOUGHT = "Small steps taken every day add up to long journeys.";

    private Application app;
    private DisplayThoughtActivity a;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.startProviders();
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
        prefs("pref_musictype", "0");
    }

    // J14
    @Test
    public void showsPaintingThoughtInChosenSizeSignaturesCopyrightAndStoreLink() {
        prefs("pref_fontsize", "150");
        typewriterOff();
        openShown();

        TextView thought = a.findViewById(R.id.tvThought);
        assertEquals(THOUGHT, text(R.id.tvThought));
        assertEquals(1.5f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()), thought.getTextSize(), 0.01f);
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/gloria.ttf"), thought.getTypeface());
        assertNotNull(((ImageView) a.findViewById(R.id.ivBackground)).getDrawable());
        assertEquals("Ana Ribas", text(R.id.tvThoughtSignature));
        assertEquals("Marta Vila", text(R.id.tvPaintingSignature));
        assertEquals(app.getString(R.string.app_copyright), text(R.id.tvCopyright));
        Spanned store = (Spanned) ((TextView) a.findViewById(R.id.tvGooglePlayUrl)).getText();
        URLSpan[] links = store.getSpans(0, store.length(), URLSpan.class);
        // Only the first link is checked; if the text had no URLSpan, links[0] would throw and
        // fail the test.
        assertEquals(app.getString(R.string.googleplay_url), links[0].getURL());
        assertControlsEnabled(true);
    }

    // J14
    @Test
    public void offlineDialogRetriesUntilOnlineOrGoesOnWithoutConnection() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline when the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = Host.openThoughtScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping yes while still offline must keep the same dialog shown, not open a new one, and
        // leave the thought hidden.
        tap(dialog.findViewById(R.id.button_dialog_yes));
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvThought).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        tap(dialog.findViewById(R.id.button_dialog_yes));
        assertFalse(dialog.isShowing());
        Host.runUntil("the thought", () -> a.findViewById(R.id.tvThought).getVisibility() == View.VISIBLE);

        // Same offline start, but no must close the dialog and let the thought show without a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = Host.openThoughtScreen();
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.button_dialog_no));
        assertFalse(dialog.isShowing());
        Host.runUntil("the thought offline", () -> a.findViewById(R.id.tvThought).getVisibility() == View.VISIBLE);
    }

    // J14
    @Test
    public void paintingThatFailsToLoadOffersRetryAndCancel() {
        // This asset path has no file behind it, so the painting load fails and the error row with
        // Retry and Cancel appears.
        Host.setPaintingUrl("file:///android_asset/paintings/missing.png");
        a = Host.openThoughtScreen();
        Host.runUntil("the painting error", () -> a.findViewById(R.id.llPaintingError).getVisibility() == View.VISIBLE);
        assertEquals("Retry", text(R.id.tvPaintingRetry));
        assertEquals("Cancel", text(R.id.tvPaintingCancel));

        Host.setPaintingUrl("file:///android_asset/paintings/painting01.png");
        a.findViewById(R.id.tvPaintingRetry).performClick();
        Host.runUntil("the thought", () -> a.findViewById(R.id.tvThought).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.llPaintingError).getVisibility());

        Host.setPaintingUrl("file:///android_asset/paintings/missing.png");
        a = Host.openThoughtScreen();
        Host.runUntil("the painting error", () -> a.findViewById(R.id.tvPaintingCancel).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tvPaintingCancel).performClick();
        // Cancel is expected to finish the activity.
        assertTrue(a.isFinishing());
    }

    // J15
    @Test
    public void typewriterTypesAtChosenSpeedWithControlsDisabledUntilItEnds() {
        prefs("pref_typewriterspeed", "250");
        a = Host.openThoughtScreen();
        Host.runUntil("the typewriter", () -> !a.findViewById(R.id.saveSpinner).isEnabled());
        idle(2000);
        int typed = text(R.id.tvThought).length();
        // At 250 ms a character, 2000 ms gives at most 8; the lower bound of 5 leaves room for a
        // delay before the first character.
        assertTrue("typed " + typed + " characters in 2 s at 250 ms each", typed >= 5 && typed <= 8);
        assertControlsEnabled(false);

        // 300 ms per character, above the 250 ms speed, leaves margin for the rest of the text to
        // finish.
        idle(300L * THOUGHT.length());
        assertEquals(THOUGHT, text(R.id.tvThought));
        assertControlsEnabled(true);
    }

    // J17
    @Test
    public void hidesAndShowsTextAndPainting() {
        typewriterOff();
        openShown();
        TextView thought = a.findViewById(R.id.tvThought);
        ImageView painting = a.findViewById(R.id.ivBackground);

        a.findViewById(R.id.ivHideText).performClick();
        assertEquals(View.INVISIBLE, thought.getVisibility());
        a.findViewById(R.id.ivHideText).performClick();
        assertEquals(View.VISIBLE, thought.getVisibility());

        Bitmap shown = ((BitmapDrawable) painting.getDrawable()).getBitmap();
        a.findViewById(R.id.ivHidePainting).performClick();
        // Hiding the painting must swap in a different bitmap and turn the text #60A69A; showing
        // it again must restore the very same bitmap and white text.
        assertNotSame(shown, ((BitmapDrawable) painting.getDrawable()).getBitmap());
        assertEquals(Color.parseColor("#60A69A"), thought.getCurrentTextColor());
        a.findViewById(R.id.ivHidePainting).performClick();
        assertSame(shown, ((BitmapDrawable) painting.getDrawable()).getBitmap());
        assertEquals(Color.WHITE, thought.getCurrentTextColor());
    }

    // J18
    @Test
    public void effectsSpinnerShowsTheOverlayWhichHidesWithThePainting() {
        typewriterOff();
        openShown();
        Spinner effects = a.findViewById(R.id.animSpinner);
        ImageView overlay = a.findViewById(R.id.animOverlay);
        // The effects list is expected to hold 22 entries; index 21 is the last, and 0 turns the
        // overlay off.
        assertEquals(22, effects.getCount());

        effects.setSelection(21);
        Host.runUntil("the effect", () -> overlay.getVisibility() == View.VISIBLE && overlay.getDrawable() != null);
        a.findViewById(R.id.ivHidePainting).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        a.findViewById(R.id.ivHidePainting).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        effects.setSelection(0);
        Host.runUntil("no effect", () -> overlay.getVisibility() == View.INVISIBLE);
    }

    // J25
    @Test
    public void backStopsMusicAndTypewriterAndCleansTempFolder() throws Exception {
        // Granted so the screen may use the external cache folder, where the test leaves frame.jpg
        // to see it removed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File tmp = new File(app.getExternalCacheDir(), "frame.jpg");
        assertTrue(tmp.createNewFile());
        MediaPlayer player = ApplicationMediaPlayer.get();
        player.reset();
        // Registers a 30 000 ms clip with no preparation delay, so the shadow player can prepare
        // and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("preview.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        player.setDataSource("preview.mp3");
        player.prepare();
        player.start();
        a = Host.openThoughtScreen();
        Host.runUntil("the typewriter", () -> !a.findViewById(R.id.saveSpinner).isEnabled());
        idle(1000);

        a.onBackPressed();
        // The text is read just after back; if it is unchanged after 10 s of looper time, the
        // typewriter stopped.
        String typed = text(R.id.tvThought);
        idle(10000);
        assertEquals(typed, text(R.id.tvThought));
        assertFalse(player.isPlaying());
        assertTrue(a.isFinishing());
        Host.runUntil("the temp folder cleaned", () -> !tmp.exists());
    }

    // J26
    @Test
    public void signaturesOpenContactFormInContactMode() {
        typewriterOff();
        openShown();
        // performClick runs the listener at once, so the started intent is ready for assertContact
        // to read.
        a.findViewById(R.id.tvThoughtSignature).performClick();
        assertContact("ana.ribas@example.com", "Ana Ribas");
        a.findViewById(R.id.tvPaintingSignature).performClick();
        assertContact("marta.vila@example.com", "Marta Vila");
    }

    private void assertContact(String email, String name) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra("email"));
        assertEquals(name, next.getStringExtra("contact"));
        assertEquals("CONTACT", next.getStringExtra("action"));
    }

    private void assertControlsEnabled(boolean enabled) {
        // Share, save, hide text, hide painting and effects: all five must agree with the expected
        // state.
        for (int id : new int[] {R.id.shareSpinner, R.id.saveSpinner, R.id.ivHideText, R.id.ivHidePainting, R.id.animSpinner}) {
            assertEquals(enabled, a.findViewById(id).isEnabled());
        }
    }

    private void openShown() {
        a = Host.openThoughtScreen();
        Host.runUntil("the thought", () -> a.findViewById(R.id.tvThought).getVisibility() == View.VISIBLE);
    }

    private void typewriterOff() {
        // commit writes at once, so the screen sees the value when it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_typewritereffect", false).commit();
    }

    private void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View button) {
        // A down then an up at point (0, 0), inside the button, goes through the view's touch
        // handling, which presses the button and then fires its click listener.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within the given milliseconds, advancing the
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
