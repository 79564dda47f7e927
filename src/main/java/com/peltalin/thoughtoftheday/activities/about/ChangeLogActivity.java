/*
 * Shows a localized change log: it picks the raw text resource for the current locale, reads it
 * line by line into HTML with a <br> after each line, passes it through AWUtils.getHtmlText, turns
 * each #tab marker into an indented bullet and loads the result into a WebView with pinch zoom. If
 * reading the resource fails, the error is logged and the WebView is left unloaded.
 */
package com.peltalin.thoughtoftheday.activities.about;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.BaseActivity;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChangeLogActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        AppSettings.setContext(this);
    }

    // ******************** Layout Setup ********************************************* //

    public void startActivity() {
        setActivityLayout();
    }

    private void setActivityLayout() {
        setContentView(R.layout.activity_changelog);
        AWAppearance.createActionBar();
        AWDrawer.setupDrawer(this);
        showChangeLog();
    }

    // ******************** Methods ************************************************** //

    private void showChangeLog() {
        String locale = AWLocale.getLocale(this);
        // The locale string selects which raw resource id holds the log text.
        int changeLogFile = AWLocale.getChangeLogFile(locale);

        String changeLogString = readRawTextFile(this.getApplicationContext(), changeLogFile);
        // Null means the read failed and was already logged, so nothing is loaded into the
        // WebView.
        if (changeLogString != null) {
            changeLogString = AWUtils.getHtmlText(changeLogString, this.getApplicationContext());
            // Runs on the output of getHtmlText, so each #tab becomes four non-breaking spaces
            // followed by a bullet and one more non-breaking space.
            changeLogString = changeLogString.replace("#tab", "&nbsp;&nbsp;&nbsp;&nbsp;\u2022&nbsp;");
            setWebViewChangeLog(changeLogString);
        }

    }

    private void setWebViewChangeLog(String data) {
        WebView view = findViewById(R.id.webViewChangeLog);
        view.setBackgroundColor(Color.WHITE);

        view.setTag(true);
        view.setVerticalScrollBarEnabled(false);
        view.setWebChromeClient(new WebChromeClient());
        view.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        configure2FingerZoom(view);
    }

    private void configure2FingerZoom(WebView view) {
        // Overview mode starts zoomed out to fit the content width; the built-in zoom controls
        // enable the two-finger pinch.
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
    }

    private static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);

        String line;
        StringBuilder text = new StringBuilder();

        // Closing the BufferedReader also closes the reader and the resource stream beneath it, on
        // both the normal and the IOException path.
        try (buffreader) {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                // Every line, the last included, is followed by <br>: lines "a" and "b" give
                // "a<br>b<br>", and an empty resource gives an empty string.
                text.append("<br>");
            }
        } catch (IOException ex) {
            ExceptionHandler.logException(ex);
            return null;
        }

        return text.toString();
    }

    // ******************** OnClick ************************************************** //

    public void goBack(View view) {
        finish();
        AWAppearance.doTransitionOut(this);
    }

}
