/*
 * Static helpers that draw a view into a bitmap, crop it, compute the drawn size of an ImageView's
 * picture and write bitmaps as JPEG files. Both save methods read the shared static _outputPath,
 * so callers set it first, as ScreenshotSaver does. saveBitmap also reads _outputFilename and
 * numbers frames with _mIndex.
 */
package com.peltalin.thoughtoftheday.helpers.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.peltalin.thoughtoftheday.helpers.AWPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageHelper {
  public static String _outputFilename;
  public static String _outputPath;
  public static int    _mIndex;

  public static void saveBitmap(Bitmap bitmap) {
    String outputFilename = _outputFilename;

    if (AWPreferences.isSettingOn("pref_typewritereffect", true)) {
      // With _mIndex at 7 the suffix is 0007 and the file is name_0007.jpg; the counter then moves
      // to 8.
      String suffix = String.format(Locale.ROOT, "%04d", _mIndex++);

      outputFilename = outputFilename + "_" + suffix;
    }

    if (!outputFilename.equals("") && !_outputPath.equals("")) {
      try {
        File imageFile = new File(_outputPath, outputFilename + ".jpg");
        FileOutputStream fos = new FileOutputStream(imageFile, false);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Replaces any existing file and writes it at JPEG quality 75. Returns null if the delete,
   * create or compress step fails, or on an I/O error.
   */
  static File saveScreenshot(Bitmap bitmap, String outputFilename) {
    String path = _outputPath + File.separator + outputFilename;
    File file = new File(path);

    try {
      boolean result = true;

      if (file.exists()) {
        result = file.delete();
      }

      if (result) {
        result = file.createNewFile();
      }

      if (result) {
        FileOutputStream fos = new FileOutputStream(file);
        result = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        fos.flush();
        fos.close();
      }

      // Null tells the caller that no whole image was written.
      if (!result) {
        file = null;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      file = null;
    }

    return file;
  }

  /**
   * Returns null for a null or zero-sized view. A failure while drawing is swallowed, and the
   * bitmap is still returned.
   */
  public static Bitmap takeScreenshot(View screenView) {
    Bitmap result = null;

    if (screenView != null && screenView.getWidth() > 0 && screenView.getHeight() > 0) {
      result = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);

      try {
        screenView.draw(canvas);
      }
      catch (Exception ignored) {
      }
    }

    return result;
  }

  public static Bitmap cropBitmapFromTop(Bitmap bitmap, int cropHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inTargetDensity = 1;
    bitmap.setDensity(Bitmap.DENSITY_NONE);

    // A bitmap 1000 pixels tall cropped by 200 keeps rows 200 to 999, so it is 800 high;
    // cropHeight must be less than the height.
    return Bitmap.createBitmap(bitmap, 0, cropHeight, bitmap.getWidth(), bitmap.getHeight() - cropHeight);
  }

  public static int[] getRealImageSize(ImageView imageView) {
    // Get actual image size
    int imageHeight = imageView.getMeasuredHeight();
    int imageWidth = imageView.getMeasuredWidth();
    int drawableHeight = imageView.getDrawable().getIntrinsicHeight();
    int drawableWidth = imageView.getDrawable().getIntrinsicWidth();

    // Takes the smaller scale so the picture fits. A 1000x600 view with a 400x200 drawable scales
    // 3 by height and 2.5 by width, so height becomes 1000*200/400 = 500, giving {1000, 500}.
    if ((float) imageHeight / drawableHeight <= (float) imageWidth / drawableWidth) {
      imageWidth = imageHeight * drawableWidth / drawableHeight;
    }
    else {
      imageHeight = imageWidth * drawableHeight / drawableWidth;
    }

    return new int[] {imageWidth, imageHeight};
  }
}
