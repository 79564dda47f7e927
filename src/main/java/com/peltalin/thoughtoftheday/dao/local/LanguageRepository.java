/*
 * Reads and writes rows of the Languages table through a SQLiteHelper built from the app context,
 * mapping each row to a Language. open must return "OK" before any query or write, since they all
 * use the database it assigns. create and update report "OK" or "KO" strings instead of throwing,
 * while reads and deletes let exceptions propagate. close closes the helper and with it that
 * database.
 */
package com.peltalin.thoughtoftheday.dao.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageRepository {

    /**
     * Null until open succeeds; every method other than open and close dereferences it.
     */
    private SQLiteDatabase _database;
    private final SQLiteHelper _dbHelper;
    private final String[] allColumns = {
            SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID,
            SQLiteHelper.TABLE_LANGUAGES_COLUMN_LANGUAGE,
            SQLiteHelper.TABLE_LANGUAGES_COLUMN_ABBREVIATION
    };

    /**
     * Each repository builds its own helper, and no database is opened until open is called.
     */
    public LanguageRepository() {
        _dbHelper = new SQLiteHelper(AppSettings.getContext());
    }

    public String open() {
        String response = "OK";
        try {
            // Closing first means a repeat open gets a fresh handle instead of reusing one left
            // open.
            _dbHelper.close();//In case db is still open
            _database = _dbHelper.getWritableDatabase();
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            // Any failure is logged and returned as "KO"; _database then keeps whatever it held
            // before.
            response = "KO";
        }
        return response;
    }

    public void close() {
        _dbHelper.close();
    }

    public Language getLanguage(int id) {
        Cursor cursor = _database.query(SQLiteHelper.TABLE_LANGUAGES, allColumns,
                SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID+"= ?",
                new String[]{String.valueOf(id)},
                null, null, null, null);

        cursor.moveToFirst();
        Language language = null;
        // With no match the loop never runs and null is returned; with several matches the last
        // row wins.
        while (!cursor.isAfterLast()) {
            language = cursorToLanguage(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return language;
    }

    public Language getLanguageFromAbbreviation(String abbreviation) {
        // String.valueOf turns a null abbreviation into the text "null", which is then matched
        // literally.
        Cursor cursor = _database.query(SQLiteHelper.TABLE_LANGUAGES, allColumns,
                SQLiteHelper.TABLE_LANGUAGES_COLUMN_ABBREVIATION+"= ?",
                new String[]{String.valueOf(abbreviation)},
                null, null, null, null);

        cursor.moveToFirst();
        Language language = null;
        while (!cursor.isAfterLast()) {
            language = cursorToLanguage(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return language;
    }

    public List<Language> getLanguages() {
        List<Language> languages = new ArrayList<>();
        // No selection or ORDER BY is given, so every row comes back in no guaranteed order; an
        // empty table gives an empty list.
        Cursor cursor = _database.query(SQLiteHelper.TABLE_LANGUAGES, allColumns, null,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Language language = cursorToLanguage(cursor);
            languages.add(language);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return languages;
    }

    public void deleteLanguage(String idLanguage) {
        // The deleted-row count is dropped, so an unknown id is a silent no-op.
        _database.delete(SQLiteHelper.TABLE_LANGUAGES, SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID
                + " = ?", new String[]{String.valueOf(idLanguage)});
    }

    public void deleteLanguages() {
        // Empties the table without dropping it.
        _database.execSQL("delete from " + SQLiteHelper.TABLE_LANGUAGES);
    }

    public String createLanguage(Language language) {
        String response;
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID, language.getId());
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_LANGUAGE, language.getLanguage());
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ABBREVIATION, language.getAbbreviation());

        // insert reports most SQL errors, such as a duplicate id, by returning -1.
        try {
            response = _database.insert(SQLiteHelper.TABLE_LANGUAGES, null, values) == -1 ? "KO" : "OK";
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            response =  "KO";
        }

        return response;
    }

    public String updateLanguage(Language language) {
        String response;
        int id = language.getId();
        String languageName = language.getLanguage();
        String abbreviation = language.getAbbreviation();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID, id);
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_LANGUAGE, languageName);
        values.put(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ABBREVIATION, abbreviation);

        try {
            // The row count from update is ignored, so "OK" is returned even when no row has this
            // id; the id column is rewritten with its own value.
            _database.update(SQLiteHelper.TABLE_LANGUAGES, values, "id = '"+id+"'", null);
            response =  "OK";
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            response =  "KO";
        }

        return response;
    }

    private Language cursorToLanguage(Cursor cursor) {
        // Columns are found by name, so the order of allColumns does not affect the mapping.
        int id = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ID));
        String language = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_LANGUAGES_COLUMN_LANGUAGE));
        String abbreviation = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_LANGUAGES_COLUMN_ABBREVIATION));

        Language _language = new Language();
        _language.setId(id);
        _language.setLanguage(language);
        _language.setAbbreviation(abbreviation);

        return _language;
    }
}
