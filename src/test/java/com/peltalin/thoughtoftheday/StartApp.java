package com.peltalin.thoughtoftheday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in its host, Robolectric: `mvn -B test -Dtest=StartApp`. Not a test (it asserts
 * nothing, and the test command leaves it out). It does the host's part only: the Spotify stand-in,
 * the manifest's content providers, the launcher activity, then the activity it starts; it prints the
 * texts of each screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startSpotify();
        try {
            Host.startProviders();
            Activity splash = Host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.peltalin.thoughtoftheday"));
            show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
            Host.runUntil("the next activity", () -> shadowOf(splash).peekNextStartedActivity() != null);
            Activity main = Host.launch(shadowOf(splash).getNextStartedActivity());
            Host.runUntil("today's set", () -> ((TextView) main.findViewById(R.id.tvThought)).getText().length() > 0);
            show(main.getClass().getSimpleName(), main.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(main.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
        } finally {
            Host.stopSpotify();
        }
    }

    /** Prints the screen's texts and writes a PNG of it. */
    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        for (TextView view : Host.textViews(root)) {
            if (view.isShown() && view.getText().length() > 0) {
                System.out.println("   " + view.getText());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png + ")");
    }
}
