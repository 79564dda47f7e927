/*
 * Static bridge between the drawer and its hosting activity. Both static fields must be assigned
 * before either method runs. shareThisApp forwards screenshots to the listener, and shareFile
 * opens a system chooser to send several URIs of one MIME type with a localized subject and
 * message.
 */
package com.peltalin.thoughtoftheday.component.Drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.peltalin.thoughtoftheday.activities.main.ActionListeners;
import com.peltalin.thoughtoftheday.helpers.AWLocale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AWDrawerMenu {
    /**
     * Held weakly so this static field does not keep the activity alive; get() returns null once
     * the activity has been collected.
     */
    public static WeakReference<Activity> activity;
    public static ActionListeners listener;

    /**
     * Package-private. AWDrawer calls it after the drawer closes, passing two screenshots.
     */
    static void shareThisApp(ArrayList<Bitmap> bitmaps) {
        listener.onShareThisApp(bitmaps);
    }

    public static void shareFile(ArrayList<Uri> uris, String mime) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // setFlags replaces any existing flags. FLAG_GRANT_READ_URI_PERMISSION lets the
            // receiving app read the content URIs.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType(mime);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AWLocale.getStringResourceByName("mainmenu_sharethisapp_subject"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, AWLocale.getStringResourceByName("mainmenu_sharethisapp_message"));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            activity.get().startActivity(Intent.createChooser(shareIntent, AWLocale.getStringResourceByName("mainmenu_sharethisapp_sharethoughttitle")));
        } catch (Exception ex) {
            // Any exception thrown while building or starting the chooser is shown as a long
            // toast; String.valueOf turns a null message into the text "null".
            Toast.makeText(activity.get(), String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

}
