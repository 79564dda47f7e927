/*
 * A new install runs one full dump script, while an upgrade runs each step script from the stored
 * version up to 17 in order, so the migrations are cumulative. Each script is read into one
 * string, split into statements and executed in one transaction that rolls back as a whole on
 * error. The table and column name constants are what LanguageRepository and PaintingRepository
 * build their queries from.
 */
package com.peltalin.thoughtoftheday.dao.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.AWTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens the PeltaLin database and builds or migrates it from SQL scripts in raw resources. The
 * context is held weakly, so it must still be alive when onCreate or onUpgrade runs.
 */
class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME  = "PeltaLin";
    /**
     * onUpgrade has one block per step up to 17, so raising this without a new block runs no
     * migration for that step.
     */
    private static final int DATABASE_VERSION  = 17;
    /**
     * Static, so the most recently constructed helper's context is the one every instance uses.
     */
    private static WeakReference<Context> _context;

    /////// TABLE THOUGHTS
    static final String TABLE_THOUGHTS = "Thoughts";
    static final String TABLE_THOUGHTS_COLUMN_ID = "id";
    static final String TABLE_THOUGHTS_COLUMN_AUTHOR = "author";
    static final String TABLE_THOUGHTS_COLUMN_AUTHOREMAIL = "authorEmail";
    static final String TABLE_THOUGHTS_COLUMN_THOUGHT = "thought";
    static final String TABLE_THOUGHTS_COLUMN_IDLANGUAGE = "idLanguage";
    static final String TABLE_THOUGHTS_COLUMN_ACTIVE = "active";

    /////// TABLE LANGUAGES
    static final String TABLE_LANGUAGES = "Languages";
    static final String TABLE_LANGUAGES_COLUMN_ID = "id";
    static final String TABLE_LANGUAGES_COLUMN_LANGUAGE = "language";
    static final String TABLE_LANGUAGES_COLUMN_ABBREVIATION = "abbreviation";

    /////// TABLE PAINTINGS
    static final String TABLE_PAINTINGS = "Paintings";
    static final String TABLE_PAINTINGS_COLUMN_ID = "id";
    static final String TABLE_PAINTINGS_COLUMN_FILENAME = "filename";
    static final String TABLE_PAINTINGS_COLUMN_AUTHOR = "author";
    static final String TABLE_PAINTINGS_COLUMN_AUTHOREMAIL = "authorEmail";
    static final String TABLE_PAINTINGS_COLUMN_URL = "url";
    static final String TABLE_PAINTINGS_COLUMN_ACTIVE = "active";

    /////// TABLE TRACKS
    static final String TABLE_TRACKS = "Tracks";
    static final String TABLE_TRACKS_COLUMN_ID = "id";
    static final String TABLE_TRACKS_COLUMN_NAME = "name";
    static final String TABLE_TRACKS_COLUMN_AUTHOR = "author";
    static final String TABLE_TRACKS_COLUMN_ALBUM = "album";
    static final String TABLE_TRACKS_COLUMN_IDSPOTIFY = "idSpotify";
    static final String TABLE_TRACKS_COLUMN_MUSICTYPE = "musictype";

    SQLiteHelper(Context context) {
        // A null factory selects the default cursor; the database opens only on the first
        // getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _context = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database is built from the single dump script instead of replaying the step
        // scripts.
        generateSqliteStringBuilder(db, _context.get().getResources().openRawResource(R.raw.peltalin_dump));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so a database at version 5 runs the 5_to_6 script
        // and every later one through 16_to_17 in order.
        if(oldVersion<2) {
            execSqlite(db, R.raw.peltalin_dump_1_to_2);
        }
        if(oldVersion<3) {
            execSqlite(db, R.raw.peltalin_dump_2_to_3);
        }
        if(oldVersion<4) {
            execSqlite(db, R.raw.peltalin_dump_3_to_4);
        }
        if(oldVersion<5) {
            execSqlite(db, R.raw.peltalin_dump_4_to_5);
        }
        if(oldVersion<6) {
            execSqlite(db, R.raw.peltalin_dump_5_to_6);
        }
        if(oldVersion<7) {
            execSqlite(db, R.raw.peltalin_dump_6_to_7);
        }
        if(oldVersion<8) {
            execSqlite(db, R.raw.peltalin_dump_7_to_8);
        }
        if(oldVersion<9) {
            execSqlite(db, R.raw.peltalin_dump_8_to_9);
        }
        if(oldVersion<10) {
            execSqlite(db, R.raw.peltalin_dump_9_to_10);
        }
        if(oldVersion<11) {
            // The ALTER step runs only when the Tracks info lacks the music type column, which
            // keeps the upgrade from failing on a duplicate column.
            if(!tracksColumnExists(db, TABLE_TRACKS_COLUMN_MUSICTYPE)){
                execSqlite(db, R.raw.peltalin_dump_10_to_11_alter_tracks_table);
            }
            execSqlite(db, R.raw.peltalin_dump_10_to_11);
        }
        if(oldVersion<12) {
            execSqlite(db, R.raw.peltalin_dump_11_to_12);
        }
        if(oldVersion<13) {
            execSqlite(db, R.raw.peltalin_dump_12_to_13);
        }
        if(oldVersion<14) {
            execSqlite(db, R.raw.peltalin_dump_13_to_14);
        }
        if(oldVersion<15) {
            execSqlite(db, R.raw.peltalin_dump_14_to_15);
        }
        if(oldVersion<16) {
            execSqlite(db, R.raw.peltalin_dump_15_to_16);
        }
        if(oldVersion<17) {
            execSqlite(db, R.raw.peltalin_dump_16_to_17);
        }
    }

    private void execSqlite(SQLiteDatabase db, int sqlFile) {
        generateSqliteStringBuilder(db, _context.get().getResources().openRawResource(sqlFile));
    }

    /**
     * Checks whether colName is among what AWTrack.getTableInfo returns for this database.
     */
    private boolean tracksColumnExists(SQLiteDatabase db, String colName) {
        return AWTrack.getTableInfo(db).contains(colName);
    }

    private void generateSqliteStringBuilder(SQLiteDatabase db, InputStream file2Execute) {
        StringBuilder sql = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(file2Execute);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // A line ending in a semicolon gets a doubled one as a statement marker. Lines are
                // joined without newlines, so "CREATE TABLE t" followed by "(id INT);" becomes
                // "CREATE TABLE t(id INT);;".
                sql.append(line.replaceAll(";$", ";;"));
            }
            file2Execute.close();
            reader.close();
            executeSQLScript(sql, db);
        } catch (IOException exception) {
            // An IOException while reading is logged and the script is skipped entirely, so none
            // of its statements run.
            ExceptionHandler.logException(exception);
        }
    }

    private void executeSQLScript(StringBuilder sql, SQLiteDatabase db) {
        // Each token is one statement without its semicolon, which is added back before execution;
        // trim keeps trailing whitespace from becoming a last token, and split drops trailing
        // empty ones.
        String[] tokens = sql.toString().trim().split(";;");
        db.beginTransaction();
        try {
            for (String token : tokens) {
                if (!token.contains("android_metadata") && !token.contains("/*")) {
                    db.execSQL(token + ";");
                }
            }
            // Any failing statement rolls back the whole script. The exception is logged and not
            // rethrown, so onCreate or onUpgrade still returns normally. The failed inner
            // transaction rolls back the open's own one too: the version stays and the next open
            // runs the scripts again.
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("SameParameterValue")
    public String replace(CharSequence mask, CharSequence newMask) {
        return Pattern.compile(mask.toString(), Pattern.LITERAL).matcher(mask).replaceAll(Matcher.quoteReplacement(newMask.toString()));
    }
}
