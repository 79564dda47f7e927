/*
 * Drives the title bar and the right-hand drawer through Robolectric activities. It covers opening
 * and closing the drawer from the menu icon, its six labels and footer, the back button, item
 * clicks that start screens, sharing the app as two screenshots, and importing a code file. Host
 * creates the content providers before each test. The helpers below start the main screen without
 * first-run dialogs, read the drawer labels, and write a code file to the cache and return it as a
 * picked file. They also step the drawer's slide until it rests.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.activities.about.AboutArtWordsActivity;
import com.peltalin.thoughtoftheday.activities.about.ChangeLogActivity;
import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.help.AboutMeActivity;
import com.peltalin.thoughtoftheday.activities.help.HowToUseActivity;
import com.peltalin.thoughtoftheday.activities.main.MainActivity;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.SettingsActivity;
import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.Cryptography;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The title bar and the drawer: menu icon, items, footer, back, share this app, import. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Drawer labels in display order, compared after header and footer rows are skipped.
     */
    private static final List<String> ITEMS = Arrays.asList("Settings", "Share this app", "Contact", "How to use", "Import", "About");
    private Application app;

    @Before
    public void setUp() {
        // The providers must exist before any activity runs, since sharing hands out URIs from the
        // app's file provider.
        Host.startProviders();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
    }

    // J11
    @Test
    public void menuIconTogglesDrawerWithSixItemsAndVersionFooter() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.img_menu_icon);

        // The first click opens the drawer at the END edge; isDrawerOpen only turns true once the
        // slide has finished, hence settle.
        menu.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertEquals(ITEMS, items(main));
        // Only the start is checked, so the footer may carry more text after the version.
        assertTrue(((TextView) main.findViewById(R.id.drawer_footer)).getText().toString().startsWith("Version: 2.0.23773"));

        menu.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // The back view gets a down and up touch pair instead of performClick, so the check holds
        // whether it acts on touch events or on a click.
        View back = main.findViewById(R.id.btnBack);
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(main.isFinishing());
    }

    // J11: every screen inflates its layout and sets up its title bar and drawer
    @Test
    public void everyScreenOpensWithTitleBarAndDrawer() {
        List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, AboutMeActivity.class, HowToUseActivity.class,
                AboutArtWordsActivity.class, ChangeLogActivity.class, ContactMeActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Each screen is set up and the main looper idled so that posted setup has run before
            // its views are looked up.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the assertion message, so a failure names the screen.
            assertNotNull(screen.getSimpleName(), activity.findViewById(R.id.btnBack));
            assertNotNull(screen.getSimpleName(), activity.findViewById(R.id.img_menu_icon));
            assertEquals(screen.getSimpleName(), ITEMS, items(activity));
        }

        // The settings screen has a back button but no menu icon, so it has no drawer to check.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(settings.findViewById(R.id.btnBack));
        assertNull(settings.findViewById(R.id.img_menu_icon));
    }

    // J11: each drawer item starts its screen, Import asks for a file
    @Test
    public void drawerItemsStartTheirScreens() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.right_drawer);
        // Position 0 is the header row, so 1 is Settings, 3 Contact, 4 How to use and 6 About;
        // positions 2 (share) and 5 (import) are tested elsewhere.
        int[] positions = {1, 3, 4, 6};
        Class<?>[] screens = {SettingsActivity.class, ContactMeActivity.class, HowToUseActivity.class, AboutArtWordsActivity.class};
        for (int i = 0; i < positions.length; i++) {
            list.performItemClick(null, positions[i], 0);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Import starts a file picker for a result with request code 1 rather than a screen.
        list.performItemClick(null, 5, 0);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
    }

    // J12
    @Test
    public void shareThisAppSendsTwoScreenshots() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened first so that the share item is clicked from an open drawer, as a
        // user would.
        main.findViewById(R.id.img_menu_icon).performClick();
        settle(drawer);

        ((ListView) main.findViewById(R.id.right_drawer)).performItemClick(null, 2, 0);
        // The chooser is started by background work, so the test polls until it is queued rather
        // than checking at once.
        settle(drawer);
        Host.runUntil("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, which carries the image URIs as a stream list.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/jpg", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            // Each URI comes from the app's file provider and names a file in the output cache
            // folder; a non-empty file shows a screenshot was written.
            assertEquals("com.peltalin.thoughtoftheday.PeltaLin.provider", uri.getAuthority());
            File file = new File(AppSettings.getInstance().outputPathCache, uri.getLastPathSegment());
            assertTrue(file.getPath(), file.length() > 0);
        }

        // Opening and closing the drawer later shares nothing more.
        main.findViewById(R.id.img_menu_icon).performClick();
        settle(drawer);
        main.findViewById(R.id.img_menu_icon).performClick();
        settle(drawer);
        // Waits until the background worker has run everything queued before it, so a share
        // started by this later close would have arrived before the check.
        Host.drainTaskRunner();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J13
    @Test
    public void importOpensNamedSetAndBadFileShowsError() throws Exception {
        MainActivity main = startMain();
        TextView thought = main.findViewById(R.id.tvThought);
        // Import is tried only after today's set is on screen.
        Host.runUntil("today's set", () -> thought.getText().length() > 0);

        // The file holds the enciphered code for thought 3, painting 1 and track 2, and the opened
        // intent must carry those three ids.
        importFile(main, codeFile("good.aw", Cryptography.cipherText("PeltaLin:3@1@2")));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayThoughtActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("idThought", -1));
        assertEquals(1, opened.getIntExtra("idPainting", -1));
        assertEquals(2, opened.getIntExtra("idTrack", -1));

        // Text that does not decipher to a code starts nothing and shows the import error in the
        // app's toast layout.
        importFile(main, codeFile("bad.aw", "not a thought code"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.drawermenu_importfileerror), Host.toast());
    }

    private MainActivity startMain() {
        // firstapprun false keeps the first-run dialogs from opening over the screen.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("firstapprun", false))
                .setup().get();
    }

    /**
     * Clicks Import and takes the picker intent, then clears the queue so later checks see only
     * what the result starts. Finally it returns the file URI as a successful pick.
     */
    private static void importFile(MainActivity main, Uri file) {
        ((ListView) main.findViewById(R.id.right_drawer)).performItemClick(null, 5, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
    }

    private Uri codeFile(String name, String content) throws Exception {
        // The file goes in the app's cache folder, written as UTF-8 and returned as a file: URI.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return Uri.fromFile(file);
    }

    private static List<String> items(Activity activity) {
        // Idles the main looper first so the adapter is filled, then reads each row's "option"
        // value, skipping header and footer rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.right_drawer);
        List<String> items = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            items.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get("option")));
        }
        return items;
    }

    /** Android draws frames while the drawer slides; Robolectric does not, so the test steps them. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms make one simulated second; computeScroll advances the drawer's
        // scroller on each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
