/*
 * Writes export data to a file in a given folder, then copies that file into the public Downloads
 * collection. call builds the path from the folder and a name from AWFile.getAWFilename, and
 * copies only when AWExport.exportData answers "OK": through MediaStore from API 29, and by a
 * direct file copy before that. The status, the caller tag and the file name go back together in a
 * FileProcessingResult.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.peltalin.thoughtoftheday.activities.thought.result.FileProcessingResult;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.ExportImport.AWExport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

class FileWriter implements Callable<FileProcessingResult> {

    private final String _exportFileData;
    private final String _asyncTaskCaller;
    private final String _outputPath;
    private final Context _context;

    /**
     * params needs at least three entries, in this order: the output folder, the data to export
     * and the caller tag.
     */
    FileWriter(String[] params, Context c) {
        this._outputPath = params[0];
        this._exportFileData = params[1];
        this._asyncTaskCaller = params[2];
        this._context = c;
    }

    public FileProcessingResult call() {
        String fileName = AWFile.getAWFilename();
        String outputFilePath = _outputPath + File.separator + fileName;
        String result = AWExport.exportData(outputFilePath, _exportFileData);

        // Any status other than "OK" from the export is returned as it is, and no copy is
        // attempted.
        if (result.equals("OK")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = save2DownloadsAndroidQOn(fileName, outputFilePath);
            } else {
                result = save2Downloads(fileName, outputFilePath);
            }
        }

        return new FileProcessingResult(result, _asyncTaskCaller, fileName);
    }

    /**
     * Creates a Downloads row named fileName with a text MIME type and streams the exported file
     * into it. A null stream or a FileNotFoundException leaves the result "KO".
     */
    private String save2DownloadsAndroidQOn(String fileName, String filePath) {
        String result = "KO";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = _context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            // MediaStore gives no row when storage is unavailable.
            if (uri == null) {
                return result;
            }
            try {
                OutputStream fOut = resolver.openOutputStream(uri);
                if (fOut != null) {
                    File f = new File(filePath);
                    AWFile.copyIn2Out(new FileInputStream(f), fOut);
                    result = "OK";
                }
            } catch (FileNotFoundException e) {
            }
        }

        return result;
    }

    private String save2Downloads(String fileName, String filePath) {
        String result = "KO";

        // Before API 29 the destination is Downloads/<fileName> in public external storage, so a
        // name n gives Downloads/n. An IOException from the copy leaves "KO".
        String directoryPath = Environment.DIRECTORY_DOWNLOADS + File.separator + fileName;
        File dest = Environment.getExternalStoragePublicDirectory(directoryPath);

        File origin = new File(filePath);

        try {
            AWFile.copyFile(origin, dest);
            result = "OK";
        } catch (IOException e) {
        }

        return result;
    }
}
