package com.peltalin.thoughtoftheday;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.GenericFileProvider;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * What Android does around the app here: its content providers, and time passing on the main thread;
 * and the Spotify stand-in server the app is pointed at.
 */
final class Host {

    private static Process spotify;

    private Host() {
    }

    /**
     * Android creates the manifest's providers at start; Robolectric leaves that to the test. Each
     * Android start is a new process, each Robolectric test a new cache folder: FileProvider's
     * static map of folder roots is emptied first.
     */
    static void startProviders() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltalin.thoughtoftheday.com.squareup.picasso");
        // FileProvider checks the manifest's grantUriPermissions and reads its paths from the meta-data.
        Robolectric.buildContentProvider(GenericFileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.peltalin.thoughtoftheday.PeltaLin.provider", PackageManager.GET_META_DATA));
    }

    /**
     * Lets background work and the main looper run until the condition holds, or fails after two
     * minutes of real time (ffmpeg, the Spotify stand-in and a busy machine take real time).
     */
    static void runUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 120_000_000_000L;
        while (System.nanoTime() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app's background worker finish what it was given and the main looper run the results. */
    static void drainTaskRunner() {
        AtomicBoolean done = new AtomicBoolean();
        new TaskRunner().executeAsync(() -> true, done::set);
        runUntil("the task runner", done::get);
    }

    /** Launches the activity the intent names, or the one it resolves to (the launcher's), as Android does. */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the thought screen from the main screen with the set of painting 1, thought 1 and track 1. */
    static DisplayThoughtActivity openThoughtScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayThoughtActivity.class).putExtra("source", "main")
                .putExtra("idPainting", 1).putExtra("idThought", 1).putExtra("idTrack", 1);
        return Robolectric.buildActivity(DisplayThoughtActivity.class, intent).setup().get();
    }

    /** Every painting's address in the app's database, as an unreachable painting would have it. */
    static void setPaintingUrl(String url) {
        AWPainting.getPainting(1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("PeltaLin").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE Paintings SET url = ?", new Object[] {url});
        db.close();
    }

    /** The text views under the view, in layout order. */
    static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView)
            found.add((TextView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** The text of the app's last toast (AWToast's layout), or "" when none was shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.text_to_toast)).getText().toString();
    }

    /** Starts the Spotify stand-in (stubs/spotify-server) on loopback, points the app at it and returns its address. */
    static String startSpotify() throws IOException {
        spotify = new ProcessBuilder("python3", "stubs/spotify-server/server.py", "0").start();
        String server = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(spotify.getInputStream())).readLine().substring(5);
        System.setProperty("spotify.token.url", server + "/api/token");
        System.setProperty("spotify.api.url", server + "/v1");
        return server;
    }

    static void stopSpotify() {
        if (spotify != null) {
            spotify.destroy();
            spotify = null;
            System.clearProperty("spotify.token.url");
            System.clearProperty("spotify.api.url");
        }
    }
}
