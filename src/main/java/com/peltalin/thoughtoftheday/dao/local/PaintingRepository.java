/*
 * Reads and writes rows of the Paintings table, mapping each to an AWPainting with a filename,
 * author, author email, url and an integer active flag. Every query and write uses the database
 * that open obtains, so open must return "OK" first; the helper is closed before reopening so that
 * repeat opens start fresh. create and update catch exceptions and answer "OK" or "KO", while get,
 * list and delete calls let them propagate.
 */
package com.peltalin.thoughtoftheday.dao.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.AWPainting;

import java.util.ArrayList;
import java.util.List;

public class PaintingRepository {

    /**
     * Assigned by open; null before it, so calls other than open and close fail until then.
     */
    private SQLiteDatabase _database;
    private final SQLiteHelper _dbHelper;
    /**
     * The trailing comma inside the initializer is legal Java and adds no element; six columns are
     * selected.
     */
    private final String[] _allColumns = {
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID,
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_FILENAME,
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOR,
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOREMAIL,
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_URL,
            SQLiteHelper.TABLE_PAINTINGS_COLUMN_ACTIVE,
    };

    public PaintingRepository() {
        _dbHelper = new SQLiteHelper(AppSettings.getContext());
    }

    public String open() {
        String response = "OK";
        try {
            _dbHelper.close();//In case db is still open
            _database = _dbHelper.getWritableDatabase();
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            // On failure the error is logged and _database keeps its previous value, possibly
            // null.
            response = "KO";
        }
        return response;
    }

    public void close() {
        _dbHelper.close();
    }

    public AWPainting getPainting(int id) {
        Cursor cursor = _database.query(SQLiteHelper.TABLE_PAINTINGS, _allColumns,
                SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID+"= ?",
                new String[]{String.valueOf(id)},
                null, null, null, null);

        cursor.moveToFirst();
        AWPainting painting = null;
        // Returns the last matching row mapped, or null when the cursor is empty, because
        // moveToFirst on an empty cursor leaves it after the last row.
        while (!cursor.isAfterLast()) {
            painting = cursorToPainting(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return painting;
    }

    public List<AWPainting> getPaintings() {
        List<AWPainting> paintings = new ArrayList<>();
        // No selection or order is given, so every row is returned, active or not, in no
        // guaranteed order.
        Cursor cursor = _database.query(SQLiteHelper.TABLE_PAINTINGS, _allColumns, null,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AWPainting painting = cursorToPainting(cursor);
            paintings.add(painting);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return paintings;
    }

    public void deletePainting(String idPainting) {
        // The string id is bound as a parameter; the row count is dropped, so deleting an unknown
        // id does nothing and reports nothing.
        _database.delete(SQLiteHelper.TABLE_PAINTINGS, SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID
                + " = ?", new String[]{String.valueOf(idPainting)});
    }

    public void deletePaintings() {
        // Raw SQL clears every row but keeps the table and its schema.
        _database.execSQL("delete from " + SQLiteHelper.TABLE_PAINTINGS);
    }

    public String createPainting(AWPainting painting) {
        String response;
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID, painting.getId());
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_FILENAME, painting.getFilename());
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOR, painting.getAuthor());
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOREMAIL, painting.getAuthorEmail());
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_URL, painting.getUrl());
        // cursorToPainting reads this value back with getInt.
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ACTIVE, painting.getActive());

        // insert reports most SQL errors, such as a duplicate id, by returning -1.
        try {
            response = _database.insert(SQLiteHelper.TABLE_PAINTINGS, null, values) == -1 ? "KO" : "OK";
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            response =  "KO";
        }

        return response;
    }

    /**
     * Rewrites every column of the row whose id matches, filename and active included, from the
     * painting's current values.
     */
    public String updatePainting(AWPainting painting) {
        String response;
        int id = painting.getId();
        String author = painting.getAuthor();
        String authorEmail = painting.getAuthorEmail();
        String url = painting.getUrl();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID, id);
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_FILENAME, painting.getFilename());
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOR, author);
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOREMAIL, authorEmail);
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_URL, url);
        values.put(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ACTIVE, painting.getActive());

        try {
            // For id 7 the clause is id = '7'; the affected-row count is discarded, so "OK" only
            // means no exception was thrown.
            _database.update(SQLiteHelper.TABLE_PAINTINGS, values, "id = '"+id+"'", null);
            response =  "OK";
        } catch (Exception exception) {
            ExceptionHandler.logException(exception);
            response =  "KO";
        }

        return response;
    }

    private AWPainting cursorToPainting(Cursor cursor) {
        // Columns are looked up by name on each row, so the cursor must include every name in
        // _allColumns; getColumnIndex gives -1 for a missing one.
        int id = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ID));
        String filename = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_FILENAME));
        String author = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOR));
        String authorEmail = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_AUTHOREMAIL));
        String url = cursor.getString(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_URL));
        int active = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.TABLE_PAINTINGS_COLUMN_ACTIVE));


        AWPainting _painting = new AWPainting();
        _painting.setId(id);
        _painting.setFilename(filename);
        _painting.setAuthor(author);
        _painting.setAuthorEmail(authorEmail);
        _painting.setUrl(url);
        _painting.setActive(active);
        return _painting;
    }

}
