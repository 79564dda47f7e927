/*
 * Robolectric tests that drive the contact, about, change-log and help screens as real activities.
 * start builds each one through the full lifecycle and then drains the main looper. tap sends a
 * down/up touch pair, so views react as they would to a finger. text resolves a string resource by
 * name, so each assertion follows the app's own strings. The contact test walks the validation
 * toasts in order: network, name, e-mail, message, subject. It then holds the shared background
 * worker to catch the progress overlay while it is shown.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.peltalin.thoughtoftheday.activities.about.AboutArtWordsActivity;
import com.peltalin.thoughtoftheday.activities.about.ChangeLogActivity;
import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.help.AboutMeActivity;
import com.peltalin.thoughtoftheday.activities.help.HowToUseActivity;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Contact form, about screen, change log and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactAboutTest {

    private Application app;

    /**
     * Writes the defaults from R.xml.preferences so the screens find values for their preferences;
     * with false, defaults that were already applied are not read again.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
    }

    // J27
    @Test
    public void contactFormChecksFieldsInOrderThenShowsTheSendResult() {
        ContactMeActivity contact = start(ContactMeActivity.class, new Intent(app, ContactMeActivity.class));
        View send = labelled(contact, text("activityreportproblem_textview_send"));

        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the connectivity check fires before any field check; online is
        // kept so it can be put back.
        network.setActiveNetworkInfo(null);
        tap(send);
        assertEquals(text("general_no_internet"), Host.toast());
        network.setActiveNetworkInfo(online);
        tap(send);
        assertEquals(text("aboutus_reportproblem_namecannotbeblank"), Host.toast());
        type(contact, R.id.etName, "Ann");
        // A partial address gets the e-mail message too, so the check is about more than a blank
        // field.
        type(contact, R.id.etEmail, "ann@");
        tap(send);
        assertEquals(text("aboutus_reportproblem_emailcannotbeblank"), Host.toast());
        type(contact, R.id.etEmail, "ann@mail.example");
        tap(send);
        assertEquals(text("aboutus_reportproblem_messagecannotbeblank"), Host.toast());
        type(contact, R.id.etMessage, "Hello");
        tap(send);
        assertEquals(text("aboutus_reportproblem_nosubjectselected"), Host.toast());

        Spinner subject = contact.findViewById(R.id.spSubject);
        tap(subject);
        subject.setSelection(1);
        idle();
        // The background worker is held: the message waits, the progress overlay over the form.
        CountDownLatch worker = new CountDownLatch(1);
        // TaskRunner has one static single-thread executor, so this task blocks it and the send
        // queued by the next tap waits behind it.
        new TaskRunner().executeAsync(() -> worker.await(1, TimeUnit.MINUTES), held -> { });
        tap(send);
        ViewGroup form = contact.findViewById(R.id.llReportProblemMain);
        // The form's own content plus the overlay on top; once the result arrives it drops back to
        // one child.
        assertEquals(2, form.getChildCount());
        worker.countDown();
        Host.runUntil("the send result", () -> text("activityreportproblem_sendemail_problemsendingemail").equals(Host.toast()));
        assertEquals(1, form.getChildCount());
        // The screen closes after the send result, even when that result is the problem message.
        assertTrue(contact.isFinishing());
    }

    // J28
    @Test
    public void backWithATypedMessageAsksBeforeLeaving() {
        ContactMeActivity contact = start(ContactMeActivity.class, new Intent(app, ContactMeActivity.class));
        type(contact, R.id.etMessage, "Hello");

        // A quick release can reach the screen before the dialog takes the focus: the screen stays.
        contact.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        contact.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(contact.isFinishing());
        // The latest dialog is the leave confirmation; its yes button closes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes));
        assertTrue(contact.isFinishing());
    }

    // J29
    @Test
    public void aboutScreenShowsVersionAndItsLinksOpenTheContactFormsThatSend() {
        AboutArtWordsActivity about = start(AboutArtWordsActivity.class, new Intent(app, AboutArtWordsActivity.class));
        // The version line is built from BuildConfig.VERSION_NAME, so it follows the build.
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tvAboutUsVersion)).getText().toString());

        tap(labelled(about, text("activityaboutus_textview_reportproblem")));
        assertEquals(ContactMeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.tvChangeLogLink).performClick();
        assertEquals(ChangeLogActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.tvAboutMeLink).performClick();
        assertEquals(AboutMeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.tvPaintingsLink).performClick();
        // The painting link's intent is replayed into a new contact screen, so its extras select
        // the mode where the heading ends in "Painter", the free-text subject is shown and the
        // spinner is hidden.
        Intent painter = shadowOf(about).getNextStartedActivity();
        ContactMeActivity contact = start(ContactMeActivity.class, painter);
        assertEquals(text("activityreportproblem_textview_contact") + " Painter", ((TextView) contact.findViewById(R.id.tvContact)).getText().toString());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.etSubject).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.spSubject).getVisibility());
        type(contact, R.id.etName, "Ann");
        type(contact, R.id.etEmail, "ann@mail.example");
        type(contact, R.id.etMessage, "Hello");
        type(contact, R.id.etSubject, "Your painting");
        // No spinner choice is needed here because the typed subject stands in for it.
        tap(labelled(contact, text("activityreportproblem_textview_send")));
        Host.runUntil("the send result", () -> text("activityreportproblem_sendemail_problemsendingemail").equals(Host.toast()));
        // The progress overlay is gone with the result.
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.llReportProblemMain)).getChildCount());
    }

    // J30
    @Test
    public void changeLogShowsTheCurrentLanguagesLog() {
        // commit() writes synchronously, so the screen reads "es" when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_language", "es").commit();
        ChangeLogActivity log = start(ChangeLogActivity.class, new Intent(app, ChangeLogActivity.class));

        String html = shadowOf((WebView) log.findViewById(R.id.webViewChangeLog)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("&nbsp;\u2022&nbsp; Una pintura, un pensamiento y una canción para cada día.<br>"));
    }

    // J31
    @Test
    public void aboutTheAuthorHasThreePages() {
        AboutMeActivity me = start(AboutMeActivity.class, new Intent(app, AboutMeActivity.class));

        List<View> pages = pages(me);
        assertEquals(3, pages.size());
        assertEquals(text("activityaboutme_title"), shown(pages.get(0), R.id.tvAboutMeTitle));
        assertEquals(text("activityaboutme_text_01"), shown(pages.get(0), R.id.tvAboutMeText));
        assertTrue(shown(pages.get(2), R.id.tvAboutMeText).endsWith("Namasté"));

        // A device in Persian writes numbers in its own digits; the pages' texts are still found.
        Locale device = Locale.getDefault();
        // The default locale is global to the JVM, so finally restores it for the tests that
        // follow.
        Locale.setDefault(new Locale("fa"));
        try {
            me = start(AboutMeActivity.class, new Intent(app, AboutMeActivity.class));
            assertEquals(text("activityaboutme_text_01"), shown(pages(me).get(0), R.id.tvAboutMeText));
        } finally {
            Locale.setDefault(device);
        }
    }

    // J32
    @Test
    public void howToUseHasFivePagesEndingWithTheHappyDayTitle() {
        HowToUseActivity help = start(HowToUseActivity.class, new Intent(app, HowToUseActivity.class));

        List<View> pages = pages(help);
        assertEquals(5, pages.size());
        assertEquals(text("activityhowtouse_title01"), shown(pages.get(0), R.id.tvHowToUseTitle));
        // The page number is 1-based: the fourth page, index 3, shows "4".
        assertEquals("4", shown(pages.get(3), R.id.tvPageNumber));
        // shown gives "" for a hidden view, so the last page hides its title and shows the
        // happy-day text instead.
        assertEquals("", shown(pages.get(4), R.id.tvHowToUseTitle));
        assertEquals(text("activityhowtouse_title05"), shown(pages.get(4), R.id.tvHappyDay));
    }

    /** Each page of the screen's pager, as shown when swiped to. */
    private static List<View> pages(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        List<View> pages = new ArrayList<>();
        // The pager keeps neighbouring pages as children too, and their child order is not page
        // order. Each page is therefore found by position after the pager has moved to it.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Without smooth scrolling, idle() is enough for the pager to settle and lay out.
            pager.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The child whose left edge equals the scroll offset is the one on screen.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pages.add(pager.getChildAt(c));
                }
            }
        }
        return pages;
    }

    /** The view's text, or "" when it is hidden. */
    private static String shown(View page, int id) {
        TextView view = page.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so screens that build their
        // layout in onPostCreate are built too.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Under Robolectric's paused looper, posted work such as toasts and callbacks runs only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, which makes them one gesture; at (1,1), inside the
        // view, the release counts as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The button with this label (set-up gives the app's buttons a new id). */
    private static View labelled(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matches on displayed text; found.get(0) throws IndexOutOfBoundsException when no view
        // carries the label.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException, so a mistyped key fails loudly.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
