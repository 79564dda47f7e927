/*
 * Background task run at launch that deletes temporary files from the cache output folder when
 * write permission is granted. If the splash is showing, it then waits two seconds so the splash
 * stays up before the app moves on.
 */
package com.peltalin.thoughtoftheday.activities.launch;

import android.util.Log;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.AWPermission;

import java.util.concurrent.Callable;

class TmpFilesCleaner implements Callable<Void> {
    private final boolean splashAnimOn;

    TmpFilesCleaner(boolean splashAnimOn) {
        this.splashAnimOn = splashAnimOn;
    }

    @Override
    public Void call() {
        try {
            AppSettings appSettings = AppSettings.getInstance();

            // Files cleanup
            if (AWPermission.hasWritePermission()) {
                AWFile.deleteTmp(appSettings.outputPathCache);
            }

            if (splashAnimOn) {
                Thread.sleep(2_000);
            }
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; call still returns normally.
            Log.d("PeltaLin", "InterruptedException");
        }

        return null;
    }
}
