/*
 * Stores thought rows (text, author, author email, language and active flag) in the SQLite table
 * "Thoughts" and maps them to and from AWThought objects. The constructor only builds the helper
 * from the app's shared context. open must succeed before any query, insert, update or delete,
 * because those use the database handle it sets. Reads go through cursorToThought, which looks
 * each column up by name. open, createThought and updateThought report "OK" or "KO" instead of
 * throwing, while the read and delete methods let database errors escape.
 */
package com.peltalin.thoughtoftheday.dao.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.AWThought;

import java.util.ArrayList;
import java.util.List;

public class ThoughtRepository
{
    /************************************************************************************************
     * Private properties
     ************************************************************************************************/
    private final SQLiteHelper _dbHelper;
    /**
     * Projection used by every query; cursorToThought finds each value by these names, so a column
     * left out here cannot be read there.
     */
    private final String[] allColumns =
            new String[]{"id",
                    "idLanguage",
                    "thought",
                    "author",
                    "authorEmail",
                    "active"};
    /**
     * Null until open succeeds; every data method dereferences it.
     */
    private SQLiteDatabase _database;

    /************************************************************************************************
     * Public methods
     ************************************************************************************************/
    public ThoughtRepository()
    {
        _dbHelper = new SQLiteHelper(AppSettings.getContext());
    }

    public String open()
    {
        String mResult = "OK";

        try
        {
            // Opens or creates the database file, running the helper's create or upgrade steps
            // when needed; on failure _database keeps its previous value and the result is "KO".
            _database = _dbHelper.getWritableDatabase();
        } catch (Exception ex)
        {
            ExceptionHandler.logException(ex);
            mResult = "KO";
        }

        return mResult;
    }

    public void close()
    {
        // Closing the helper also closes the database it handed out, but _database still refers to
        // it, so open must run again before further use.
        _dbHelper.close();
    }

    public AWThought getThought(int id, int idLanguage)
    {
        AWThought mThought = null;

        // Id and language are both bound as string parameters, so together they pick the thought
        // in one language.
        Cursor mCursor = _database.query(
                "Thoughts", allColumns,
                "id= ? AND idLanguage= ?",
                new String[]{String.valueOf(id), String.valueOf(idLanguage)}, null, null, null, null);

        mCursor.moveToFirst();

        // If several rows match, the last one read wins; no match leaves the result null.
        while (!mCursor.isAfterLast())
        {
            mThought = cursorToThought(mCursor);
            mCursor.moveToNext();
        }

        mCursor.close();

        return mThought;
    }

    public List<AWThought> getThoughts(int idLanguage)
    {
        List<AWThought> mThoughts = new ArrayList<>();

        Cursor mCursor = _database.query("Thoughts", allColumns, "idLanguage= ?",
                new String[]{String.valueOf(idLanguage)}, null, null, null, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        mCursor.moveToFirst();

        while (!mCursor.isAfterLast())
        {
            mThoughts.add(cursorToThought(mCursor));
            mCursor.moveToNext();
        }

        mCursor.close();

        return mThoughts;
    }

    public void deleteThought(String id)
    {
        // The id string is bound directly as the single parameter.
        _database.delete("Thoughts", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteThoughts()
    {
        // Removes every row but keeps the table.
        _database.execSQL("delete from Thoughts");
    }

    public String createThought(AWThought thought)
    {
        String mResult = "OK";

        ContentValues values = new ContentValues();
        // The keys match allColumns, so a row written here reads back through cursorToThought with
        // the same values.
        values.put("id", thought.getId());
        values.put("idLanguage", thought.getIdLanguage());
        values.put("thought", thought.getThought());
        values.put("author", thought.getAuthor());
        values.put("authorEmail", thought.getAuthorEmail());
        values.put("active", thought.getActive());

        try
        {
            // SQLiteDatabase.insert reports most SQL errors, such as a duplicate id and language,
            // by returning -1, not by throwing.
            if (_database.insert("Thoughts", null, values) == -1)
                mResult = "KO";
        } catch (Exception ex)
        {
            ExceptionHandler.logException(ex);
            mResult = "KO";
        }

        return mResult;
    }

    public String updateThought(AWThought thought)
    {
        String mResult = "OK";

        int id = thought.getId();
        String author = thought.getAuthor();
        String authorEmail = thought.getAuthorEmail();

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idLanguage", thought.getIdLanguage());
        values.put("thought", thought.getThought());
        values.put("author", author);
        values.put("authorEmail", authorEmail);
        values.put("active", thought.getActive());

        try
        {
            // The row is matched by id and language, the table's key, and both are rewritten with
            // the same values.
            _database.update("Thoughts", values, "id = '" + id + "' AND idLanguage = ?",
                    new String[]{String.valueOf(thought.getIdLanguage())});
        } catch (Exception ex)
        {
            // Only a thrown exception yields "KO"; an update that matches no row still returns
            // "OK".
            ExceptionHandler.logException(ex);
            mResult = "KO";
        }

        return mResult;
    }

    /************************************************************************************************
     * Private methods
     ************************************************************************************************/
    private AWThought cursorToThought(Cursor cursor)
    {
        // Each field is found by column name, so the order of allColumns does not matter here.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int idLanguage = cursor.getInt(cursor.getColumnIndex("idLanguage"));
        String thought = cursor.getString(cursor.getColumnIndex("thought"));
        String author = cursor.getString(cursor.getColumnIndex("author"));
        String authorEmail = cursor.getString(cursor.getColumnIndex("authorEmail"));
        int active = cursor.getInt(cursor.getColumnIndex("active"));

        AWThought mThought = new AWThought();
        mThought.setId(id);
        mThought.setIdLanguage(idLanguage);
        mThought.setThought(thought);
        mThought.setAuthor(author);
        mThought.setAuthorEmail(authorEmail);
        mThought.setActive(active);

        return mThought;
    }
}
