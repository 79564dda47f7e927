/*
 * Static helpers used across the app. They build and rewrite HTML for WebView and TextView
 * content, produce random numbers, look up resources by name, show a discard-confirmation dialog,
 * and build intents for the contact screen and the notification alarm.
 * setAlarmReceiverIntentExtras and getIntentExtras use the same six keys in the same order, so an
 * array written by one comes back from the other. The exception is a boot, where getIntentExtras
 * reads saved preferences instead. Several helpers cast the application context to AppSettings or
 * read the static context it holds.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.peltalin.thoughtoftheday.activities.about.contact.ContactMeActivity;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.component.view.AWDialog;
import com.peltalin.thoughtoftheday.helpers.notification.service.AlarmService;

import java.io.File;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class AWUtils {

   // left pads the string with zeros up to the given length
   String lPad(int length, String toPad) {
       // The string is right-aligned in a field of length characters and every space then becomes
       // '0': length 5 and "42" give "00042". Spaces already inside toPad also become zeros, and a
       // longer toPad comes back unpadded.
       return String.format("%" + length + "s", toPad).replace(' ', '0');
   }

   public static boolean isTablet(Context context) {
       // This compares the size bits of screenLayout, so large and xlarge screens both count as
       // tablets.
       return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }

   // returns a random number in [min, maxExclusive)
   public static int generateRandom(int min, int maxExclusive) {

       Random rand = new Random();

       // maxExclusive must be greater than min, or nextInt throws IllegalArgumentException. For
       // example, min 5 and maxExclusive 10 give nextInt(5) + 5, which is one of 5 to 9.
       return rand.nextInt(maxExclusive - min) + min;
   }

    public static void hideKeyboardInEditTextFocus(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws NullPointerException at once if the system returns no input method service.
        Objects.requireNonNull(imm).hideSoftInputFromWindow(editText.getWindowToken(), 0); //hide keyboard
    }

    public static void setTransparentWebView(WebView webView) {
        // This works only when the application class is AppSettings, because the cast throws
        // otherwise; getHtmlText has the same requirement.
        AppSettings appSettings = ((AppSettings) webView.getContext().getApplicationContext());

        webView.setBackgroundColor(appSettings.colorTransparent);
    }

    public static String getHtmlText(String text, Context context) {
        AppSettings appSettings = ((AppSettings) context.getApplicationContext());

        // The replacements run on the bare text before it is wrapped, so the placeholder and tag
        // rewrites never touch the document's own markup.
        text = doTextReplacements(text, context);

        String fontStyleSheetGoogle = "";

        // Build the HTML formatted text from below tags
        String htmlContent = "<!DOCTYPE html>";
        htmlContent += "<html lang='en' xmlns:m='http://www.w3.org/1998/Math/MathML'>";
        htmlContent += "<head>";
        if (!appSettings.useCustomFont)
            htmlContent += fontStyleSheetGoogle;

        htmlContent += "<meta charset='utf-8'>";
        // The head pulls a web font stylesheet and a script from remote hosts, so they apply only
        // when the WebView can reach the network.
        htmlContent += "<link rel='stylesheet' href='http://fonts.googleapis.com/css?family=UnifrakturMaguntia'>";
        htmlContent += "<script src=\"https://code.jquery.com/jquery-3.4.1.min.js\" integrity=\"sha256-CSXorXvZcTkaix6Yvo6HppcZGetbYMGWSFlBw8HfCJo=\" crossorigin=\"anonymous\"></script>";
        htmlContent += "</head>";

        htmlContent += "<body>";
        // text is inserted without escaping, so any HTML it contains is rendered as markup.
        htmlContent +=  "<p id='content' style='display:block;text-align:left;font-size:1em;'>" + text + "</p>";
        htmlContent +=  "</body>";
        htmlContent +=  "</html>";

        return htmlContent;
    }

    private static String doTextReplacements(String text, Context context) {
        // getDir returns the app-private directory named "filesdir", creating it if needed. Its
        // path becomes a file URL that replaces the placeholder, so content can reference local
        // files.
        File ebooksFolderPath = context.getDir("filesdir", Context.MODE_PRIVATE);
        String ebooksFolderPathStr = ebooksFolderPath.getPath();
        ebooksFolderPathStr = "file://" + ebooksFolderPathStr;
        final CharSequence folderPlaceholder = "#qifolder#";

        // Replace text
        text = text.replace(folderPlaceholder, ebooksFolderPathStr);
        text = text.replace("<center>", "<p style='text-align:center;'>");
        text = text.replace("</center>", "</p>");
        text = text.replace("$$", "$");
        text = text.replace(".png'", ".png' style='width:100%'"); // images take the full width

        return text;
    }

    public static void leaveActivityWithConfirmation(Context context) {
        // context must be an Activity. Yes finishes it and plays the exit transition, while No
        // runs an empty action.
        Activity activity = (Activity) context;
        String alertTitle = AWLocale.getStringResourceByName("alert_activitysettings_caution");
        String alertMessage = AWLocale.getStringResourceByName("activityreportproblem_alert_discardmessage");
        String positiveBtnText = AWLocale.getStringResourceByName("customalert_yes");
        String negativeBtnText = AWLocale.getStringResourceByName("customalert_no");

        Runnable positiveBtnRun = () -> {
            activity.finish();
            AWAppearance.doTransitionOut(activity);
        };
        Runnable negativeBtnRun = () -> {
        };
        AWDialog alertDialog = new AWDialog(context);
        alertDialog.title = alertTitle;
        alertDialog.message = alertMessage;
        alertDialog.positiveButtonText = positiveBtnText;
        alertDialog.negativeButtonText = negativeBtnText;
        alertDialog.positiveRunnable = positiveBtnRun;
        alertDialog.negativeRunnable = negativeBtnRun;
        alertDialog.createYesNoDialog();
    }

    public static int getRandom10000() {
        Random rand = new Random();
        return rand.nextInt(10000);
    }

    public static int getDrawable(String drawableName) {
        // -1 means AppSettings held no context. getIdentifier itself returns 0 when no drawable
        // has that name, so callers can see two different failure values.
        int drawableId = -1;
        Context context = AppSettings.getContext();

        if (context != null) {
            drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }

        return drawableId;
    }

    public static String getAnimName(int animPosition) {
        // Two-digit zero padding, with Locale.ROOT keeping ASCII digits: 3 gives "anim03" and 123
        // gives "anim123".
        return "anim" + String.format(Locale.ROOT,"%02d", animPosition);
    }

    public static boolean isHow2UseParent(String parentName) {
        // A null parentName returns false instead of throwing.
        return parentName != null && parentName.equals("How2Use");
    }

    public static boolean isNotificationParent(String parentName) {
        return parentName != null && parentName.equals("Notification");
    }

    public static void startReportProblemActivity(Activity activity, String contactMail, String contactName) {
        Intent newActivity = new Intent(activity, ContactMeActivity.class);
        newActivity.putExtra("email", contactMail);
        newActivity.putExtra("contact", contactName);
        newActivity.putExtra("action", "CONTACT");
        newActivity.putExtra("source", "ReportProblem");
        activity.startActivity(newActivity);
    }

    public static Intent setAlarmReceiverIntentExtras(Context context, String[] extras) {
        // extras must hold at least six elements, or indexing throws
        // ArrayIndexOutOfBoundsException. The order is title, message, reminder preference, hour,
        // minutes and random flag.
        Intent i = new Intent(context, AlarmService.class);
        i.putExtra("notificationTitle", extras[0]);
        i.putExtra("notificationMessage", extras[1]);
        i.putExtra("reminderPreference", extras[2]);
        i.putExtra("notificationHour", extras[3]);
        i.putExtra("notificationMinutes", extras[4]);
        i.putExtra("randomNotifications", extras[5]);
        return i;
    }

    public static String[] getIntentExtras (Intent intent, String receiverClassName, Context context) {
        String intentNotificationTitle = intent.getStringExtra("notificationTitle");
        String intentNotificationMessage = intent.getStringExtra("notificationMessage");
        String intentReminderPreference = intent.getStringExtra("reminderPreference");
        String intentNotificationHour = intent.getStringExtra("notificationHour");
        String intentNotificationMinutes = intent.getStringExtra("notificationMinutes");
        String intentRandomNotifications = intent.getStringExtra("randomNotifications");

        // receiverClassName must not be null. When it is "bootReceiver", every value read from the
        // intent is discarded and replaced by saved preferences. The defaults are reminder "1",
        // hour "14", minutes "0" and random "0", with an empty title and message.
        if (receiverClassName.equals("bootReceiver")) {
            // if launched from bootReceiver because there is no default values in intent
            intentNotificationTitle = AWPreferences.getSharedPreference(
                    "notificationTitle", "");
            intentNotificationMessage = AWPreferences.getSharedPreference(
                    "notificationMessage", "");
            intentReminderPreference = AWPreferences.getSharedPreference(
                    "reminderPreference", "1");
            intentNotificationHour = AWPreferences.getSharedPreference(
                    "notificationHour", "14");
            intentNotificationMinutes = AWPreferences.getSharedPreference(
                    "notificationMinutes", "0");
            intentRandomNotifications = AWPreferences.getSharedPreference(
                    "randomNotifications", "0");
        }

        return new String[] {intentNotificationTitle,intentNotificationMessage,
                intentReminderPreference, intentNotificationHour, intentNotificationMinutes,
                intentRandomNotifications};
    }

    /**
     * Divides pixels by scaledDensity: a size of 42 px at a scaledDensity of 2.625 gives 16 sp.
     */
    public static float getTextSizeInSP(TextView textview, Context context) {
        float textSize=textview.getTextSize(); //returns in pixels
        // now convert pixels to scaled pixels (sp)
        return textSize / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int calculateTextWidth(Typeface mTypeface, float mTextSize, String mText, Context context) {
        Paint paint = new Paint();
        paint.setTypeface(mTypeface);
        // mTextSize is taken in sp and converted to pixels with the context's display metrics
        // before measuring.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, context.getResources().getDisplayMetrics()));

        Rect bounds = new Rect();
        paint.getTextBounds(mText, 0, mText.length(), bounds);

        // getTextBounds gives the tight box around the drawn glyphs, and mText must not be null.
        return bounds.width();
    }

    public static String setAmpersand2Yellow(String text, String highlightText) {
        String highlightedHtml = "<span style=\"color:#f5c518;\">" + highlightText + "</span>";
        // Every occurrence of highlightText is wrapped, not only the first.
        text = text.replace(highlightText, highlightedHtml);

        return text;
    }

    public static String replaceNewlinesWithBreaks(String stringValue) {
        if (stringValue != null) {
            // Both "\n" and "\r\n" become "<br>", while a lone "\r" stays. A null input returns
            // "", so callers always get a string.
            stringValue = stringValue.replaceAll("(?:\n|\r\n)", "<br>");
        }
        else {
            stringValue = "";
        }

        return stringValue;
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void setContext(Context context, Context appContext) {
        // Both contexts are stored statically in AppSettings, and playButtonSound and getDrawable
        // read the first one.
        AppSettings.setContext(context);
        AppSettings.setAppContext(appContext);
    }
}
