/*
 * Pins down three text formats. The first is the ffmpeg argument string VideoHelper builds from
 * its static fields and two preferences. The second is how the app's SQLite helper, reached by
 * reflection, splits a SQL script and rolls it back. The third is reading a code file whose line
 * breaks were changed. The video test sets every static field it depends on, because
 * prepareRecording takes no arguments and builds the string from them.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.helpers.Cryptography;
import com.peltalin.thoughtoftheday.helpers.ExportImport.AWImport;
import com.peltalin.thoughtoftheday.helpers.VideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The formats the jobs rest on: the ffmpeg command line, the SQL scripts, the code file. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // J20, J23: typewriter frames or one screenshot (its run lengthens the video, past a minute too), looped image or preview audio
    @Test
    public void ffmpegCommandFollowsTypewriterAndAudio() {
        // All the numbers in the expected filter come from these fields, so changing one changes
        // the expected string.
        VideoHelper.outputPath = "/o";
        VideoHelper.outputFilename = "f";
        VideoHelper.videoAnim = "a";
        VideoHelper.mainLayoutWidth = 1080;
        VideoHelper.backgroundWidth = 900;
        VideoHelper.backgroundHeight = 1200;
        VideoHelper.videoLayoutPaddingTop = 100;
        VideoHelper.videoLayoutHeight = 1600;
        // While the typewriter effect is on, -t takes this 75; once it is off, -t is 30.
        VideoHelper.typewriterTime = 75;
        String filter = "-af afade=t=in:ss=0:d=2,afade=t=out:st=28:d=2 -filter_complex "
                + "[0]scale=720:1280[ovrl0],[1]scale=599:960[ovrl1],[ovrl0][ovrl1]overlay=60:81 -t ";
        String end = "-preset ultrafast -crf 24 /o/f.mp4 ";

        // Without audio the image input gets -loop 1 and there is no mp3 input or aac codec; with
        // audio the loop goes and f.mp3 is added.
        VideoHelper.videoWithAudio = false;
        assertEquals("-y -r 7 -loop 1 -i /o/f_%04d.jpg -ignore_loop 0 -i /o/a.gif " + filter + "75 " + end,
                VideoHelper.prepareRecording());
        VideoHelper.videoWithAudio = true;
        assertEquals("-y -r 7 -i /o/f_%04d.jpg -ignore_loop 0 -i /o/a.gif -i /o/f.mp3 " + filter + "75 -codec:a aac " + end,
                VideoHelper.prepareRecording());

        // Turning the typewriter effect off swaps the numbered frames f_%04d.jpg for the single
        // screenshot f.jpg.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_typewritereffect", false).commit();
        assertEquals("-y -r 7 -i /o/f.jpg -ignore_loop 0 -i /o/a.gif -i /o/f.mp3 " + filter + "30 -codec:a aac " + end,
                VideoHelper.prepareRecording());
        VideoHelper.videoWithAudio = false;
        assertEquals("-y -r 7 -loop 1 -i /o/f.jpg -ignore_loop 0 -i /o/a.gif " + filter + "30 " + end,
                VideoHelper.prepareRecording());
    }

    // J35: one statement per line ending in ';', a dump's own framing loads, a failing statement undoes the script
    @Test
    public void sqlScriptSplitsAtLineEndsAndRollsBackOnError() throws Exception {
        // A separate private database gives the script an empty set of tables.
        SQLiteDatabase db = app.openOrCreateDatabase("rules", Context.MODE_PRIVATE, null);
        // The helper's constructor and script method are not public, so reflection makes them
        // callable.
        Class<?> helperClass = Class.forName("com.peltalin.thoughtoftheday.dao.local.SQLiteHelper");
        Constructor<?> create = helperClass.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        Object helper = create.newInstance(app);
        Method run = helperClass.getDeclaredMethod("generateSqliteStringBuilder", SQLiteDatabase.class, InputStream.class);
        run.setAccessible(true);

        // The script's own BEGIN and COMMIT are accepted and android_metadata is created. A quoted
        // ';' does not split a statement, and a statement over two lines is joined without its
        // break, giving "oneline". The line opening with a comment adds no row.
        run.invoke(helper, db, script("BEGIN TRANSACTION;", "CREATE TABLE android_metadata (locale TEXT);",
                "CREATE TABLE T (a TEXT);", "INSERT INTO T VALUES ('x;y');", "INSERT INTO T VALUES ('one", "line');",
                "/* old */ INSERT INTO T VALUES ('c');", "COMMIT;"));
        assertEquals("x;y|oneline|", rows(db));

        // The second statement fails on a missing table, so the first insert is undone and the
        // rows stay as before.
        run.invoke(helper, db, script("INSERT INTO T VALUES ('d');", "INSERT INTO Missing VALUES (1);"));
        assertEquals("x;y|oneline|", rows(db));
        db.close();
    }

    // J13: a code file still names its set after its line breaks changed on the way
    @Test
    public void codeFileImportsAcrossLineBreaks() throws Exception {
        String code = "PeltaLin:3@1@2";
        String cipher = Cryptography.cipherText(code);
        File file = new File(app.getCacheDir(), "code.aw");
        // The cipher is split after 16 characters by a CRLF and ends in LF; import must still
        // return the plain code.
        Files.write(file.toPath(), (cipher.substring(0, 16) + "\r\n" + cipher.substring(16) + "\n").getBytes("UTF-8"));
        assertEquals(code, AWImport.importData(Uri.fromFile(file)));
    }

    private static InputStream script(String... lines) {
        // Lines are joined with LF, since the script is split at line ends.
        return new ByteArrayInputStream(String.join("\n", lines).getBytes());
    }

    /**
     * Rows in insert order, each followed by '|', so an empty table gives an empty string.
     */
    private static String rows(SQLiteDatabase db) {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = db.rawQuery("SELECT a FROM T ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append('|');
        }
        cursor.close();
        return rows.toString();
    }
}
