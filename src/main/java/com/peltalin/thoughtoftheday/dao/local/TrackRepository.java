package com.peltalin.thoughtoftheday.dao.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.Enum;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;
import com.peltalin.thoughtoftheday.model.AWTrack;

import java.util.ArrayList;
import java.util.List;

public class TrackRepository
{
    /************************************************************************************************
     * Private properties
     ************************************************************************************************/
    private final SQLiteHelper _dbHelper;
    /**
     * Projection used by every query; cursorToTrack reads each value by these names.
     */
    private final String[] allColumns =
            new String[]{"id",
                    "idSpotify",
                    "name",
                    "album",
                    "author",
                    "musictype"};
    /**
     * Null before open; set to a fresh handle by each successful open.
     */
    private SQLiteDatabase _database;

    /************************************************************************************************
     * Public methods
     ************************************************************************************************/
    public TrackRepository()
    {
        _dbHelper = new SQLiteHelper(AppSettings.getContext());
    }

    public String open()
    {
        String mResult = "OK";

        try
        {
            //Close the helper before reopening the database
            _dbHelper.close();
            // Closing the helper first means this call opens a new handle, so an earlier handle is
            // not reused.
            _database = _dbHelper.getWritableDatabase();
        } catch (Exception ex)
        {
            // On failure the result is "KO"; the helper has already been closed, so _database may
            // refer to a closed database.
            ExceptionHandler.logException(ex);
            mResult = "KO";
        }

        return mResult;
    }

    public void close()
    {
        _dbHelper.close();
    }

    public AWTrack getTrack(int id)
    {
        AWTrack mTrack = null;

        // Tracks are matched by id alone.
        Cursor mCursor = _database.query("Tracks", allColumns, "id= ?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        mCursor.moveToFirst();

        // With several matches the last row read wins; with none the result stays null.
        while (!mCursor.isAfterLast())
        {
            mTrack = cursorToTrack(mCursor);
            mCursor.moveToNext();
        }

        mCursor.close();

        return mTrack;
    }

    public List<AWTrack> getTracks(int musicType)
    {
        List<AWTrack> mTracks = new ArrayList<>();

        String queryCriteria = "musictype= ?";
        String[] queryCriteriaData = new String[]{String.valueOf(musicType)};
        // This filtered query runs for every type; for the two types checked below, its cursor is
        // closed unread and replaced.
        Cursor mCursor = _database.query(
                "Tracks", allColumns, queryCriteria, queryCriteriaData, null, null, null, null);

        //These music types return all tracks
        if (musicType == Enum.MusicType.INSTRUMENTALVOICE || musicType == Enum.MusicType.NOMUSIC)
        {
            // Closing before reassigning releases the filtered cursor, which would otherwise no
            // longer be reachable.
            mCursor.close();
            // No selection, so every row is returned whatever its music type.
            mCursor = _database.query("Tracks", allColumns, null, null, null, null, null, null);
        }
        mCursor.moveToFirst();

        while (!mCursor.isAfterLast())
        {
            mTracks.add(cursorToTrack(mCursor));
            mCursor.moveToNext();
        }

        mCursor.close();

        return mTracks;
    }

    // Get table column names
    public List<String> getTableInfo(SQLiteDatabase db)
    {
        List<String> column_names = new ArrayList<>();

        try
        {
            // Query to get table information
            String query = "PRAGMA table_info(Tracks)";

            // Execute the query
            Cursor cursor = db.rawQuery(query, null);

            // Move to the first row (column) in the result set
            cursor.moveToFirst();

            // Iterate over each column and retrieve the column name
            while (!cursor.isAfterLast())
            {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                column_names.add(columnName);
                cursor.moveToNext();
            }

            // Close the cursor
            cursor.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return column_names;
    }

    public void deleteTrack(String id)
    {
        // The id string is bound directly as the single parameter.
        _database.delete("Tracks", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteTracks()
    {
        // Removes every row but keeps the table.
        _database.execSQL("delete from Tracks");
    }

    public String createTrack(AWTrack track)
    {
        String mResult = "OK";

        ContentValues values = new ContentValues();
        // The keys match allColumns, so a row written here reads back through cursorToTrack with
        // the same values.
        values.put("id", track.getId());
        values.put("idSpotify", track.getIdSpotify());
        values.put("name", track.getName());
        values.put("album", track.getAlbum());
        values.put("author", track.getAuthor());
        values.put("musictype", track.getMusicType());

        try
        {
            // insert reports most SQL errors, such as a duplicate id, by returning -1.
            if (_database.insert("Tracks", null, values) == -1)
                mResult = "KO";
        } catch (Exception ex)
        {
            ExceptionHandler.logException(ex);
            mResult = "KO";
        }

        return mResult;
    }

    public String updateTrack(AWTrack track)
    {
        String mResult = "OK";

        int id = track.getId();
        String trackName = track.getName();
        String albumName = track.getAlbum();
        String authorName = track.getAuthor();

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idSpotify", track.getIdSpotify());
        values.put("name", trackName);
        values.put("album", albumName);
        values.put("author", authorName);
        values.put("musictype", track.getMusicType());

        try
        {
            // Rows are matched by id only, and the id column is rewritten with the same value.
            _database.update("Tracks", values, "id = '" + id + "'", null);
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
    private AWTrack cursorToTrack(Cursor cursor)
    {
        // Each field is found by column name, so the order of allColumns does not matter here.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String idSpotify = cursor.getString(cursor.getColumnIndex("idSpotify"));
        String trackName = cursor.getString(cursor.getColumnIndex("name"));
        String albumName = cursor.getString(cursor.getColumnIndex("album"));
        String authorName = cursor.getString(cursor.getColumnIndex("author"));
        int musicType = cursor.getInt(cursor.getColumnIndex("musictype"));

        AWTrack mTrack = new AWTrack();
        mTrack.setId(id);
        mTrack.setIdSpotify(idSpotify);
        mTrack.setName(trackName);
        mTrack.setAlbum(albumName);
        mTrack.setAuthor(authorName);
        mTrack.setMusicType(musicType);

        return mTrack;
    }
}
