package com.peltalin.thoughtoftheday.activities.shared;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;

/**
 * The settings of R.xml.preferences, under a title bar with a back button and no menu. A reminder
 * change is scheduled at once.
 */
public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // createActionBar reads this activity through AppSettings.
        AppSettings.setContext(this);
        setContentView(R.layout.activity_settings);
        AWAppearance.createActionBar();

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        // A changed reminder reaches the alarm at once: its interval, the random hour or "never".
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null && key.startsWith("pref_newthought_"))
                AWNotification.scheduleNewThoughtAlarm(requireContext(), null);
        }
    }
}
