/*
 * Checks the local database: the seed in a fresh install, an upgrade from a version-10 file, and
 * the create and update rules of the repositories, which return "OK" or "KO". It also checks the
 * seed tracks against the served tracks.json, and that ExceptionHandler hands a report to a
 * background thread only while doErrorLog is on. trackIds and rows read the database back: one
 * lists track ids by music type, the other dumps every table as text for exact comparison.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.dao.local.LanguageRepository;
import com.peltalin.thoughtoftheday.dao.local.PaintingRepository;
import com.peltalin.thoughtoftheday.dao.local.ThoughtRepository;
import com.peltalin.thoughtoftheday.dao.local.TrackRepository;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The database (seed and upgrades) and the error reports. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    // J35
    @Test
    public void freshDatabaseHoldsTheSeed() {
        LanguageRepository languages = new LanguageRepository();
        assertEquals("OK", languages.open());
        assertEquals(4, languages.getLanguages().size());
        // Seeded ids: "en" is language 2 of the four.
        assertEquals(2, languages.getLanguageFromAbbreviation("en").getId());
        languages.close();
        ThoughtRepository thoughts = new ThoughtRepository();
        thoughts.open();
        for (int language = 1; language <= 4; language++) {
            assertEquals(10, thoughts.getThoughts(language).size());
        }
        thoughts.close();
        PaintingRepository paintings = new PaintingRepository();
        paintings.open();
        // The tenth painting, index 9, has an asset URL built from its filename.
        assertEquals("file:///android_asset/paintings/painting10.png", paintings.getPaintings().get(9).getUrl());
        paintings.close();
        assertEquals(Arrays.asList(1, 2, 5), trackIds(1));
        assertEquals(Arrays.asList(3, 4), trackIds(2));
    }

    // J35
    @Test
    public void version10DatabaseIsUpgradedToTheSeed() {
        // A fresh install, cut back to the version-10 shape (thoughts and paintings 1-7, tracks 1-4 without musictype).
        AWTrack.getTrack(1);
        // The getTrack call above creates and seeds the database file, so it can be opened
        // directly here.
        String path = AppSettings.getContext().getDatabasePath("PeltaLin").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Snapshot of the fresh seed, taken before the cut-back, for the final comparison.
        String fresh = rows(db);
        // Tracks is rebuilt without musictype by renaming, recreating with the old columns,
        // copying and dropping the copy.
        for (String sql : new String[]{"DELETE FROM Thoughts WHERE id > 7", "DELETE FROM Paintings WHERE id > 7",
                "DELETE FROM Tracks WHERE id > 4", "ALTER TABLE Tracks RENAME TO T",
                "CREATE TABLE Tracks (id INTEGER PRIMARY KEY, idSpotify TEXT DEFAULT '', name TEXT, album TEXT, author TEXT)",
                "INSERT INTO Tracks SELECT id, idSpotify, name, album, author FROM T", "DROP TABLE T"}) {
            db.execSQL(sql);
        }
        // Version 10 makes the next open through the app's helper run its upgrade path.
        db.setVersion(10);
        db.close();

        // Opening through the repository triggers the upgrade; music type 2 again holds tracks 3
        // and 4, so musictype values are restored.
        assertEquals(Arrays.asList(3, 4), trackIds(2));
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(17, db.getVersion());
        // Version 17 and row-for-row equality with the snapshot mean the upgrade rebuilds exactly
        // the seed.
        assertEquals(fresh, rows(db));
        db.close();
    }

    // J35: the repositories write every column, refuse a taken key, and update one language's thought only
    @Test
    public void repositoriesWriteEveryColumnAndRefuseATakenKey() {
        ThoughtRepository thoughts = new ThoughtRepository();
        thoughts.open();
        AWThought created = new AWThought(11, 2);
        created.setThought("Rest well.");
        created.setActive(1);
        assertEquals("OK", thoughts.createThought(created));
        // A second insert under the same key returns "KO" and does not throw.
        assertEquals("KO", thoughts.createThought(created));
        assertEquals("Rest well.", thoughts.getThought(11, 2).getThought());
        assertEquals(1, thoughts.getThought(11, 2).getActive());
        String spanish = thoughts.getThought(1, 1).getThought();
        AWThought english = thoughts.getThought(1, 2);
        english.setThought("Changed.");
        english.setActive(0);
        assertEquals("OK", thoughts.updateThought(english));
        assertEquals("Changed.", thoughts.getThought(1, 2).getThought());
        assertEquals(0, thoughts.getThought(1, 2).getActive());
        // The update touches only the (id 1, language 2) row; the Spanish row of the same id keeps
        // its text.
        assertEquals(spanish, thoughts.getThought(1, 1).getThought());
        thoughts.close();

        PaintingRepository paintings = new PaintingRepository();
        paintings.open();
        AWPainting painting = new AWPainting();
        painting.setId(11);
        painting.setFilename("painting11.png");
        painting.setActive(1);
        assertEquals("OK", paintings.createPainting(painting));
        assertEquals("KO", paintings.createPainting(painting));
        assertEquals("painting11.png", paintings.getPainting(11).getFilename());
        assertEquals(1, paintings.getPainting(11).getActive());
        paintings.close();

        AWTrack track = new AWTrack(6);
        track.setIdSpotify("0StandInTrack000000006");
        track.setMusicType(2);
        assertEquals("OK", AWTrack.createTrack(track));
        assertEquals("KO", AWTrack.createTrack(track));
        // The new type-2 track joins 3 and 4 in id order.
        assertEquals(Arrays.asList(3, 4, 6), trackIds(2));
        assertEquals("0StandInTrack000000006", AWTrack.getTrack(6).getIdSpotify());

        LanguageRepository languages = new LanguageRepository();
        languages.open();
        // Re-inserting an existing language row is refused.
        assertEquals("KO", languages.createLanguage(languages.getLanguages().get(0)));
        languages.close();
    }

    // J16: every seed track has a Spotify id that the stand-in server serves, so each plays
    @Test
    public void everySeedTrackHasAServedSpotifyId() throws Exception {
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/spotify-server/tracks.json"))));
        TrackRepository tracks = new TrackRepository();
        tracks.open();
        for (AWTrack track : tracks.getTracks(3)) {
            // The track name labels the failing assertion.
            assertTrue(track.getName(), served.has(track.getIdSpotify()));
        }
        tracks.close();
    }

    // J36
    @Test
    public void errorReportGoesToTheBackgroundSenderOnlyWithDoErrorLog() {
        AppSettings app = AppSettings.getInstance();
        List<Thread> senders = new CopyOnWriteArrayList<>();
        // The sender reads the report's labels through the app context. One report only: here the
        // hidden sender address does not decrypt, so the failed send would report itself again.
        AppSettings.setAppContext(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                // A call off the main thread means the sender is running. It records that thread
                // and turns reporting off at once; main-thread calls pass straight through.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    senders.add(Thread.currentThread());
                    app.doErrorLog = false;
                }
                return super.getPackageName();
            }
        });

        ExceptionHandler.logException(new IllegalStateException("off"));
        Host.drainTaskRunner();
        // With doErrorLog off, no background call reaches the app context even after the worker
        // drains.
        assertTrue(senders.isEmpty());

        app.doErrorLog = true;
        ExceptionHandler.logException(new IllegalStateException("on"));
        Host.runUntil("the report at the e-mail sender", () -> !senders.isEmpty());
        // Lets the sender finish before the next test reuses the worker.
        Host.drainTaskRunner();
    }

    private static List<Integer> trackIds(int musicType) {
        TrackRepository tracks = new TrackRepository();
        tracks.open();
        List<Integer> ids = new ArrayList<>();
        for (AWTrack track : tracks.getTracks(musicType)) {
            ids.add(track.getId());
        }
        tracks.close();
        return ids;
    }

    private static String rows(SQLiteDatabase db) {
        StringBuilder rows = new StringBuilder();
        for (String table : new String[]{"Languages", "Thoughts", "Paintings", "Tracks"}) {
            // Ordering by the first two columns makes the dump independent of insertion order, for
            // example Thoughts by id and then language.
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY 1, 2", null);
            // The header line makes a schema difference, such as a missing musictype column, show
            // up in the comparison.
            rows.append(String.join(",", cursor.getColumnNames())).append('\n');
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as a string and followed by '|', giving one line per
                    // row.
                    rows.append(cursor.getString(i)).append('|');
                }
                rows.append('\n');
            }
            cursor.close();
        }
        return rows.toString();
    }
}
