/*
 * Copies a finished MP4 recording from a working folder into the public Movies collection and
 * reports "OK" or "KO". call picks the route by API level. From API 29 it inserts a MediaStore
 * video row under the Movies relative path and streams the file into it. Before API 29 it copies
 * the file directly into the public Movies directory. Both routes read the source from the same
 * folder and file name.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.peltalin.thoughtoftheday.helpers.AWFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

class VideoSaver implements Callable<String> {

    private final Context context;
    private final String _outputFilename;
    private final String _outputPath;

    /**
     * filenameAndPath holds the name without extension, then the folder. ".mp4" is appended, so
     * "clip" in folder "dir" reads dir/clip.mp4.
     */
    VideoSaver(String[] filenameAndPath, Context c) {
        this._outputFilename = filenameAndPath[0] + ".mp4";
        this._outputPath = filenameAndPath[1];
        this.context = c;
    }

    /**
     * Saves the recorded video as a Mp4 file in the Android Gallery.
     *
     * @return "OK" if saving completes successfully.
     * "KO" if the files can't be opened or copied.
     */
    public String call() {
        return saveVideo2Gallery();
    }

    private String saveVideo2Gallery() {
        String result;
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            result = saveVideo2GalleryAndroidQOn();
        } else {
            result = saveVideo2GalleryAndroidQBackward();
        }

        return result;
    }

    private String saveVideo2GalleryAndroidQOn() {
        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, _outputFilename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            // The same name is used for the source file and for the gallery entry, so the Movies
            // item keeps the recording's name.
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            // MediaStore gives no row when storage is unavailable.
            if (uri == null) {
                return "KO";
            }
            // Try-with-resources closes the gallery stream even when the copy fails. A
            // FileNotFoundException for the source is an IOException, so it lands in the catch
            // below.
            try (OutputStream fOut = resolver.openOutputStream(uri)) {
                if (fOut != null) {
                    File f = new File(_outputPath, _outputFilename);
                    AWFile.copyIn2Out(new FileInputStream(f), fOut);
                }
                result = "OK";
            } catch (IOException e) {
                // A missing recording leaves no empty entry in Movies.
                resolver.delete(uri, null, null);
                result = "KO";
            }
        } else {
            result = "OK";
        }

        return result;
    }

    private String saveVideo2GalleryAndroidQBackward() {
        String result;

        // Before API 29 the copy goes straight to Movies/<name> in public external storage, with
        // no MediaStore row involved.
        String dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        final File origin = new File(_outputPath, _outputFilename);
        File destination = new File(dest, _outputFilename);
        try {
            AWFile.copyFile(origin, destination);
            result = "OK";
        } catch (IOException e) {
            result = "KO";
        }

        return result;
    }
}
