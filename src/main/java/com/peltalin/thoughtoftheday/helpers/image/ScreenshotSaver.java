/*
 * Saves a list of bitmaps as numbered JPEG files on a worker thread. It returns one
 * ImageProcessingResult holding the input bitmaps, the files written, an OK/KO status and the
 * caller tag.
 */
package com.peltalin.thoughtoftheday.helpers.image;

import android.graphics.Bitmap;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.thought.result.ImageProcessingResult;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ScreenshotSaver
implements Callable<ImageProcessingResult> {
  // Parameters
  private final ArrayList<Bitmap> _bitmaps;
  private final String _outputPath;
  private final String _asyncTaskCaller;

  public ScreenshotSaver(ArrayList<Bitmap> bitmaps, String outputPath, String asyncTaskCaller) {
    _bitmaps = bitmaps;
    _outputPath = outputPath;
    _asyncTaskCaller = asyncTaskCaller;
  }

  @Override
  public ImageProcessingResult call() {
    // saveScreenshot reads this shared static path, so it must be set before the loop starts.
    ImageHelper._outputPath = _outputPath;

    AppSettings appSettings = AppSettings.getInstance();

    String outputFilenameBase = "peltalin" + "%1" + ".jpg";
    ArrayList<File> screenshotFiles = new ArrayList<>();
    int fileCounter = 0;
    String result = "OK";

    for (Bitmap bitmap : _bitmaps) {
      fileCounter++;

      File file = ImageHelper.saveScreenshot(bitmap, outputFilenameBase.replace("%1", String.valueOf(fileCounter)));
      if (file != null) {
        screenshotFiles.add(file);
      } else {
        // One failure marks the batch KO, but later bitmaps are still saved, so screenshotFiles
        // can be shorter than _bitmaps.
        result = "KO";
      }
    }

    return new ImageProcessingResult(_bitmaps, screenshotFiles, result, _asyncTaskCaller);
  }
}
