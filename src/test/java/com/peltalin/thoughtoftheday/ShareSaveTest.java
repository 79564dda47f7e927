/*
 * Opens the thought screen through Host as MainActivity opens it, and exercises its music and its
 * share and save spinners under Robolectric. setUp grants storage permission, mounts external
 * storage, takes MediaStore away from Robolectric's provider so inserts are only recorded, and
 * registers one output stream for the first row of each collection. Results are read back from the
 * chooser's wrapped intent, FileProvider URIs under the external cache, the recorded insert
 * statements, and the ffprobe command-line tool, which the video tests run as a separate process.
 * Music is off unless a test calls startSpotify, and tearDown stops the host's Spotify server
 * after every test.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.activities.thought.DisplayThoughtActivity;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.CountdownTimer;
import com.peltalin.thoughtoftheday.helpers.ExportImport.AWImport;
import com.peltalin.thoughtoftheday.helpers.audio.ApplicationMediaPlayer;
import com.peltalin.thoughtoftheday.helpers.audio.PlayMp3Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import dmax.dialog.SpotsDialog;

/** The thought screen's music and its share and save menus, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShareSaveTest {

    /**
     * The authority under which the app's FileProvider serves shared files; stream checks the
     * shared URI against it.
     */
    private static final String FILES = "com.peltalin.thoughtoftheday.PeltaLin.provider";
    /**
     * The set code of the thought the screen opens with. The share and save tests expect it back
     * after the app encrypts it and AWImport imports it.
     */
    private static final String CODE = "PeltaLin:1@1@1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each collects the bytes the app writes into the first row it inserts into pictures, movies
     * or downloads.
     */
    private ByteArrayOutputStream pictures, movies, downloads;

    @Before
    public void setUp() throws Exception {
        PreferenceManager.setDefaultValues(app, R.xml.preferences, false);
        Host.startProviders();
        // The save paths need the write permission granted and external storage mounted, or they
        // would not write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's fake MediaStore refuses MIME types missing from its MIME map (the app's image/jpg and
        // text/*), which Android's takes: the resolver records the rows instead and hands each its stream.
        ShadowContentResolver.registerProviderInternal("media", null);
        // The streams are registered before any screen opens, so the bytes the app writes later
        // land in these buffers.
        pictures = row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        movies = row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        downloads = row(MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        prefs("pref_typewriterspeed", "1");
        // Music is off unless a test calls startSpotify.
        prefs("pref_musictype", "0");
    }

    @After
    public void tearDown() {
        Host.stopSpotify();
    }

    // J16
    @Test
    public void musicPlaysTrackPreviewWithFadesAndLinksTheTrack() throws Exception {
        // The preview URL is the host server's base URL plus the track's preview path, the URL the
        // screen is expected to hand to the player service.
        String preview = startSpotify() + "/previews/0StandInTrack000000001.mp3";
        DisplayThoughtActivity activity = open();
        // The track arrives asynchronously, so the looper runs until the activity has asked for a
        // service.
        Host.runUntil("the track", () -> shadowOf(activity).peekNextStartedService() != null);
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(PlayMp3Service.class.getName(), play.getComponent().getClassName());
        assertEquals(preview, play.getStringExtra("trackPreviewUrl"));
        TextView details = activity.findViewById(R.id.tvTrackDetails);
        assertEquals("Morning Light (Lena Ortiz)", details.getText().toString());
        // The track link is a URLSpan that starts at the first character of the details text.
        assertEquals("https://open.spotify.com/track/0StandInTrack000000001",
                ((Spanned) details.getText()).getSpans(0, 1, URLSpan.class)[0].getURL());

        // Android runs the started service; the host's player needs the preview's length, its music stream a volume.
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The preview is given a 30-second length and no preparation delay, so the fades below
        // have a track to run in.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(preview)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Robolectric.buildService(PlayMp3Service.class, play).create().startCommand(0, 1);
        // The service plays through the app-wide player that ApplicationMediaPlayer holds, so the
        // test inspects that same instance.
        ShadowMediaPlayer player = shadowOf(ApplicationMediaPlayer.get());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The volume must rise by 5 s (fade in) and fall again by 28 s, 2 s before the 30-second
        // preview ends (fade out).
        float start = player.getLeftVolume();
        idle(5000);
        float faded = player.getLeftVolume();
        assertTrue(start < faded);
        idle(23000);
        assertTrue(player.getLeftVolume() < faded);

        // Pause acts on the player directly, while play asks for the service again with the same
        // preview URL.
        activity.findViewById(R.id.ivPause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        activity.findViewById(R.id.ivPlay).performClick();
        assertEquals(preview, shadowOf(activity).getNextStartedService().getStringExtra("trackPreviewUrl"));
    }

    // J14, J16: the painting retried after the track came in: the preview is found cached, the track named from its row
    @Test
    public void retriedPaintingPlaysAndNamesTheCachedTrack() throws Exception {
        String preview = startSpotify() + "/previews/0StandInTrack000000001.mp3";
        // A missing asset makes the painting fail, so its retry link shows while the track has
        // already come in.
        Host.setPaintingUrl("file:///android_asset/paintings/missing.png");
        DisplayThoughtActivity activity = Host.openThoughtScreen();
        Host.runUntil("the track and the painting error", () -> shadowOf(activity).peekNextStartedService() != null
                && activity.findViewById(R.id.tvPaintingRetry).isShown());
        // Services recorded so far are cleared, so the next started service is the one the retry
        // causes.
        shadowOf(activity).clearStartedServices();

        Host.setPaintingUrl("file:///android_asset/paintings/painting01.png");
        activity.findViewById(R.id.tvPaintingRetry).performClick();
        Host.runUntil("the painting", () -> activity.findViewById(R.id.llPlayPause).isShown());
        // The retry must start the same preview and show the same track details again.
        assertEquals(preview, shadowOf(activity).getNextStartedService().getStringExtra("trackPreviewUrl"));
        assertEquals("Morning Light (Lena Ortiz)", ((TextView) activity.findViewById(R.id.tvTrackDetails)).getText().toString());
    }

    // J16: a preview that fails to load is not started
    @Test
    public void previewThatFailsToLoadIsNotStarted() {
        // Gives the app-wide player a fresh MediaPlayer for the service to use.
        ApplicationMediaPlayer.getInstance().init(new MediaPlayer());
        Uri preview = Uri.parse("https://example.com/previews/unreachable.mp3");
        // The shadow throws this IOException when the data source is set, so the service must not
        // go on to start and the player stays IDLE.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, preview), new IOException("unreachable"));
        Robolectric.buildService(PlayMp3Service.class, new Intent(app, PlayMp3Service.class)
                .putExtra("trackPreviewUrl", preview.toString())).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(ApplicationMediaPlayer.get()).getState());
    }

    // J16: the fades' timer, paused and resumed before its queued tick, ticks on one chain as before
    @Test
    public void fadeTimerPausedAndResumedAtOnceKeepsOneChain() {
        // Two identical 5-second timers tick every 50 ms. After 1025 ms, between ticks, the second
        // is paused and resumed at the same instant, before its queued tick runs. If the resume
        // added a second tick chain, the second timer would count more ticks than the first.
        int[] ticks = new int[2];
        CountdownTimer[] timers = new CountdownTimer[2];
        for (int i = 0; i < 2; i++) {
            int timer = i;
            timers[i] = new CountdownTimer(5000, 50) {
                @Override
                protected void onTick(long millisUntilFinished) {
                    ticks[timer]++;
                }

                @Override
                protected void onFinish() {
                }
            };
            timers[i].start();
        }
        idle(1025);
        timers[1].pause();
        timers[1].resume();
        idle(5000);
        assertEquals(ticks[0], ticks[1]);
    }

    // J19
    @Test
    public void shareScreenshotOffersJpegThroughFileProvider() throws Exception {
        DisplayThoughtActivity activity = open();
        // In both spinners, position 1 is the image, 2 the video and 3 the code file.
        pick(activity, R.id.shareSpinner, 1);
        Intent send = chooser(activity);
        // The app labels the JPEG with the type "image/jpg".
        assertEquals("image/jpg", send.getType());
        // Read back through the app's FileProvider, as the app receiving the share reads it.
        assertJpeg(app.getContentResolver().openInputStream(stream(send)).readAllBytes());
    }

    // J20
    @Test
    public void shareVideoRecordsFramesEffectAndPreviewIntoMp4() throws Exception {
        startSpotify();
        DisplayThoughtActivity activity = open();
        Host.runUntil("the track", () -> shadowOf(activity).peekNextStartedService() != null);
        pick(activity, R.id.shareSpinner, 2);
        Intent send = chooser(activity);
        assertEquals("video/mp4", send.getType());
        // The SpotsDialog shown while recording must already be dismissed by the time the chooser
        // opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SpotsDialog && shadowOf(progress).hasBeenDismissed());
        // ffprobe lists one codec type per stream, so "video,audio" means the MP4 holds video
        // frames and the preview's audio.
        assertEquals("video,audio", ffprobe(cached(stream(send))));
    }

    // J21
    @Test
    public void shareCodeFileOffersEncryptedSetCode() throws Exception {
        DisplayThoughtActivity activity = open();
        pick(activity, R.id.shareSpinner, 3);
        File file = cached(stream(chooser(activity)));
        assertTrue(file.getName().endsWith(".aw"));
        // The file's bytes differ from the plain code, so the code is stored encrypted; AWImport
        // must turn it back into the same code.
        assertNotEquals(CODE, new String(Files.readAllBytes(file.toPath())));
        assertEquals(CODE, AWImport.importData(Uri.fromFile(file)));
    }

    // J22
    @Test
    public void saveImageInsertsJpegIntoPictures() {
        DisplayThoughtActivity activity = open();
        pick(activity, R.id.saveSpinner, 1);
        Host.runUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(AWLocale.getStringResourceByName("thought_saved"), Host.toast());
        // The latest insert must be into the Pictures collection, whose first-row stream was
        // registered in setUp.
        ContentValues values = inserted(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertJpeg(pictures.toByteArray());
    }

    // J23 (the typewriter off: the video of one screenshot, silent with the music off)
    @Test
    public void saveVideoCopiesMp4IntoMovies() throws Exception {
        // With the typewriter off the video is one screenshot, and with music off since setUp it
        // has no audio stream, hence "video" alone.
        prefs("pref_typewritereffect", false);
        DisplayThoughtActivity activity = open();
        pick(activity, R.id.saveSpinner, 2);
        Host.runUntil("the video", () -> ShadowToast.getLatestToast() != null);
        assertEquals(AWLocale.getStringResourceByName("displaythoughtactivity_savevideo_ok"), Host.toast());
        ContentValues values = inserted(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(Environment.DIRECTORY_MOVIES, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // ffprobe reads a file, so the recorded bytes are copied into a temp file that is deleted
        // when the JVM exits.
        File copy = File.createTempFile("movie", ".mp4");
        copy.deleteOnExit();
        Files.write(copy.toPath(), movies.toByteArray());
        assertEquals("video", ffprobe(copy));
    }

    // J24
    @Test
    public void saveCodeFileCopiesItIntoDownloads() throws Exception {
        DisplayThoughtActivity activity = open();
        pick(activity, R.id.saveSpinner, 3);
        Host.runUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(AWLocale.getStringResourceByName("awfile_saved"), Host.toast());
        ContentValues values = inserted(activity, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        assertEquals(Environment.DIRECTORY_DOWNLOADS, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".aw"));
        assertEquals(CODE, imported(downloads));
    }

    // J24: the save asks for the write permission and, once granted, saves the set
    @Test
    public void saveCodeFileResumesOnceWritePermissionIsGranted() throws Exception {
        // Denied first, so picking the save asks for the permission instead of saving.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DisplayThoughtActivity activity = open();
        pick(activity, R.id.saveSpinner, 3);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with two granted entries, as the platform would after
        // the user grants the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.runUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(CODE, imported(downloads));
    }

    /**
     * A Boolean is stored as a boolean preference and any other value as a string; a value that is
     * neither throws ClassCastException.
     */
    private void prefs(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    /**
     * Starts the host's server first, then sets music type 1 so the screen asks it for a track,
     * and returns the server's base URL, which callers extend with preview paths.
     */
    private String startSpotify() throws Exception {
        String server = Host.startSpotify();
        prefs("pref_musictype", "1");
        return server;
    }

    private DisplayThoughtActivity open() {
        DisplayThoughtActivity activity = Host.openThoughtScreen();
        // The play/pause bar shows once the painting is in; the share menu comes back when the typewriter ends.
        Host.runUntil("the painting and the typewriter", () -> activity.findViewById(R.id.llPlayPause).isShown()
                && activity.findViewById(R.id.shareSpinner).isEnabled());
        return activity;
    }

    /**
     * Selecting a position fires the spinner's listener through the looper; the 100 ms lets it
     * run.
     */
    private void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle(100);
    }

    private static void idle(long millis) {
        // Unlike a bare idle, idleFor moves the clock forward, so timed steps such as the fades
        // and timer ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The share goes out wrapped in ACTION_CHOOSER, and the send intent sits in its EXTRA_INTENT.
     */
    private static Intent chooser(Activity activity) {
        Host.runUntil("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Uri stream(Intent send) {
        // Shared files arrive as an EXTRA_STREAM list; only its first URI is checked and returned.
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(FILES, uris.get(0).getAuthority());
        return uris.get(0);
    }

    /** The cache file behind a content URI of the FileProvider (its path "cache" is the external cache). */
    private File cached(Uri uri) {
        // Only the file name is kept, so a file in a subfolder of the cache would not be found.
        assertEquals("cache", uri.getPathSegments().get(0));
        return new File(app.getExternalCacheDir(), uri.getLastPathSegment());
    }

    private static void assertJpeg(byte[] bytes) {
        // JPEG data starts with the marker bytes 0xFF 0xD8; more than two bytes are required, so
        // an empty or marker-only stream fails.
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    }

    /** The stream the resolver hands out for the first row inserted into the collection. */
    private ByteArrayOutputStream row(Uri collection) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The URI ends in id 1, the row the resolver hands out for the first insert into that
        // collection.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(collection, "1"), out);
        return out;
    }

    private static ContentValues inserted(Activity activity, Uri collection) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The last insert statement is taken, so it must come from the save just made, and its URI
        // must match the collection.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(collection, insert.getUri());
        return insert.getContentValues();
    }

    /** What the app's import makes of the bytes of a saved code file. */
    private static String imported(ByteArrayOutputStream saved) throws Exception {
        // AWImport reads from a URI, so the saved bytes are written to a temp .aw file first.
        File copy = File.createTempFile("code", ".aw");
        copy.deleteOnExit();
        Files.write(copy.toPath(), saved.toByteArray());
        return AWImport.importData(Uri.fromFile(copy));
    }

    /** The stream types ffprobe finds, e.g. "video,audio". */
    private static String ffprobe(File file) throws Exception {
        // stream=codec_type with csv=p=0 prints one codec type per line with no section prefix;
        // stderr is merged into the output, so an error message shows up in the assertion when the
        // exit code is not 0.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                file.getPath()).redirectErrorStream(true).start();
        // Line breaks become commas, so two streams read as, for example, "video,audio".
        String out = new String(probe.getInputStream().readAllBytes()).trim().replace('\n', ',');
        assertEquals(out, 0, probe.waitFor());
        return out;
    }
}
