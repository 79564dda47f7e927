/*
 * Saves a bitmap as a JPEG at full quality (100) into the public pictures location and reports
 * "OK" or "KO". call picks the route by API level. From API 29 it creates a MediaStore image row
 * under the Pictures relative path and writes through that row's output stream. Before API 29 it
 * writes a file directly in the public Pictures directory.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

class ImageSaver implements Callable<String> {

    private final Context context;
    private final String _outputFilename;
    private final Bitmap _bitmap;

    /**
     * The ".jpg" extension is appended here, so filename must come without it; "quote" becomes
     * "quote.jpg".
     */
    ImageSaver(Bitmap b, String filename, Context c) {
        this._outputFilename = filename + ".jpg";
        this._bitmap = b;
        this.context = c;
    }

    /**
     * Saves the bitmap as a Jpg file in the Android Photo Gallery.
     *
     * @return "OK" if saving completes successfully.
     * "KO" if the output file can't be opened.
     */
    public String call() {
        return saveImage2Gallery();
    }

    private String saveImage2Gallery() {
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            return save2GalleryAndroidQOn(_outputFilename);
        } else {
            return save2GalleryAndroidQBackward(_outputFilename);
        }
    }

    private String save2GalleryAndroidQOn(String filename) {
        String result = "KO";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // From API 29 no direct file path is written. The bitmap goes to the content URI
            // returned by insert, and try-with-resources closes that stream even when compress
            // throws.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // MediaStore gives no row when storage is unavailable.
            if (uri == null) {
                return result;
            }
            try (OutputStream fOut = resolver.openOutputStream(uri)) {
                _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                result = "OK";
            } catch (IOException e) {
            }
        } else {
            result = "OK";
        }

        return result;
    }

    private String save2GalleryAndroidQBackward(String filename) {
        String result = "KO";

        String dest;
        // Before API 29 the file is placed directly in the public Pictures directory. An
        // IOException while opening or closing the stream leaves "KO".
        dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File path = new File(dest, filename);
        try (FileOutputStream out = new FileOutputStream(path)) {
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            result = "OK";
        } catch (IOException e) {
        }

        return result;
    }
}
