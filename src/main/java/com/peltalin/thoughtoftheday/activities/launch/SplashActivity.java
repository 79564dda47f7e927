/*
 * Starts the app by recording whether this is the first run and, on a first run, storing the
 * system locale as the language preference. It may show a splash image, and it runs temporary-file
 * cleanup in the background through TaskRunner. When that task completes, launchApp opens
 * MainActivity with the first-run flag, clears the flag and finishes this activity.
 */
package com.peltalin.thoughtoftheday.activities.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.main.MainActivity;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;
import com.bumptech.glide.Glide;

public class SplashActivity extends Activity {
    /**
     * Set in setFirstRunLanguage during onCreate and read later by launchApp.
     */
    private boolean firstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AWUtils.setContext(this, getApplicationContext());

        setFirstRunLanguage();

        // Defaults to false, so without this preference no splash is shown and the cleaner does
        // not wait.
        boolean displaySplash = AWPreferences.isSettingOn("pref_splash", false);
        if (displaySplash) {
            loadSplash();
        }

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new TmpFilesCleaner(displaySplash), (data) -> {
            launchApp();
        });
    }

    private void launchApp() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        mainIntent.putExtra("firstapprun", firstRun);

        // Setting default preferences values
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        SharedPreferences prefs = AWPreferences.getPrefs();

        if (firstRun) {
            // Cleared after the extra captured true, so MainActivity still sees this run as the
            // first while later launches read false.
            prefs.edit().putBoolean("firstapprun", false).apply();
        }

        startActivity(mainIntent);
        finish();
    }

    private void setFirstRunLanguage() {

        SharedPreferences prefs = AWPreferences.getPrefs();
        firstRun = prefs.getBoolean("firstapprun", true);

        if (firstRun) {
            String systemLocale = AWLocale.getSystemLocale();

            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
            defaultPrefs.edit().putString("pref_language", systemLocale).apply();
        }
    }

    private void loadSplash() {
        setContentView(R.layout.peltalin_splash);
        ImageView image = findViewById(R.id.animOverlaySplash);
        int id = AWUtils.getDrawable("hada");

        // -1 stands for no drawable by that name, and then nothing is loaded into the overlay.
        if (id != -1) {
            Glide.with(this)
                    .load(id)
                    .into(image);
        }
    }
}
