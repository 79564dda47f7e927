/*
 * Static file helpers that copy between files and streams, unpack a drawable resource into a
 * directory as a .gif, read a content URI into a string, write a string to a file, clear temporary
 * media files from a directory and build timestamped .aw names. The only shared state is the
 * static context reference, which copyAnim2CacheFolder checks before it touches resources. If that
 * field was never set, the check throws, and the method's catch prints and swallows the error.
 * Most failures are printed or logged rather than thrown; copyFile is the one method that passes
 * IOException to its caller.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.net.Uri;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class AWFile {
    /**
     * Held weakly, so this helper doesn't keep a Context alive. Only copyAnim2CacheFolder reads
     * it, and only as a non-null check; the resources themselves come from
     * AppSettings.getContext().
     */
    public static WeakReference<Context> context;

    /**
     * Copies sourceFile into destFile, overwriting its contents. If either file can't be opened,
     * the error is printed and thrown, and nothing is copied.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            // If opening the destination fails, the source channel opened on the line above is
            // closed in the catch before the exception is rethrown.
            destination = new FileOutputStream(destFile).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (source != null) {
                source.close();
            }
            throw e;
        }

        if (source != null && destination != null) {
            try {
                // FileOutputStream truncates the destination when it opens it, so a shorter source
                // doesn't leave old bytes behind. The finally block closes both channels even if
                // the transfer throws.
                source.transferTo(0, source.size(), destination);
            } finally {
                source.close();
                destination.close();
            }
        }
    }

    /**
     * Writes the drawable named sourceFile to destDirectory/sourceFile.gif. When
     * AWUtils.getDrawable gives -1, nothing is written. Any exception, including one from a null
     * context field, is printed and swallowed.
     */
    public static void copyAnim2CacheFolder(String destDirectory, String sourceFile) {
        try {
            if (context.get() != null) {
                File f = new File(destDirectory, sourceFile + ".gif");
                int fileId = AWUtils.getDrawable(sourceFile);
                if (fileId != -1) {
                    InputStream in = AppSettings.getContext().getResources().openRawResource(fileId);
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    // Reads one byte at a time into memory, so the whole resource is held before
                    // the file is created. Both streams are closed on a failure too.
                    try (BufferedInputStream bis = new BufferedInputStream(in)) {
                        int result = bis.read();
                        while (result != -1) {
                            buf.write((byte) result);
                            result = bis.read();
                        }
                    }

                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        fos.write(buf.toByteArray());
                        fos.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates the lines and drops their line breaks, so "a\nb" comes back as "ab". On an
     * IOException the text read so far is returned, possibly empty.
     */
    public static String readFile(Uri fileUri) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        BufferedReader in = null;
        try {
            InputStream is = AppSettings.getContext().getContentResolver().openInputStream(fileUri);
            in = new BufferedReader(new InputStreamReader(Objects.requireNonNull(is)));
            while ((line = in.readLine()) != null) stringBuilder.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "OK" on success, or "KO" after logging any exception. FileWriter replaces the file's
     * previous contents.
     */
    public static String writeFile(File file, String fileContents){
        String status;
        try (FileWriter out = new FileWriter(file)) {
            out.write(fileContents);
            out.flush();
            status = "OK";
        } catch (Exception e) {
            ExceptionHandler.logException(e);
            status = "KO"; }
        return status;
    }

    public static void deleteTmp(String pathName){
        File dir = new File(pathName.concat("/"));
        // Only files directly in pathName are considered. Each pattern must match the whole name
        // and is case-sensitive, so clip.mp4 is deleted but photo.JPG stays. listFiles gives null
        // when the path isn't a readable directory, which leaves nothing to do.
        File[] files = dir.listFiles((dir1, name) -> name.matches(".*\\.mp4")
                || name.matches(".*\\.mp3")
                || name.matches(".*\\.jpg")
                || name.matches(".*\\.gif")
                || name.matches(".*\\.aw"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams after the last chunk, so callers can't
     * reuse either stream. The loop also stops on a read that returns 0, not only on -1.
     */
    public static void copyIn2Out(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            int i;
            while ((i = is.read(bytes)) > 0) {
                os.write(bytes, 0, i);
            }
            is.close();
            os.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Name follows peltalin_yyyy_MM_dd_HH_mm_ss.aw. Two calls within the same second return the
     * same name.
     */
    public static String getAWFilename() {
        // A new formatter is made on each call, so calls from different threads never share a
        // SimpleDateFormat.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        Date date = new Date();
        return "peltalin" + "_" + sdf.format(date) + ".aw";
    }
}
