/*
 * Deletes the temporary files in the cache output folder from AppSettings, but only when
 * AWPermission reports write permission. Without that permission nothing is deleted, and call
 * returns null in both cases.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.AWPermission;

import java.util.concurrent.Callable;

class TmpFilesCleaner implements Callable<Void> {

    /**
     * Deletes the temporary files in the output cache folder.
     */
    public Void call() {
        AppSettings settings = AppSettings.getInstance();
        if(AWPermission.hasWritePermission())
            AWFile.deleteTmp(settings.outputPathCache);
        return null;
    }
}
