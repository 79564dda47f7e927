/*
 * Starts the activity the launcher intent resolves to and waits until it starts another. It checks
 * that this next one is the main screen, then launches it too.
 */
package com.peltalin.thoughtoftheday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher activity, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Host.startProviders();
    }

    @Test
    public void launcherOpensMainScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.peltalin.thoughtoftheday");
        // The intent names no component, so Host.launch resolves it through the package manager as
        // Android would.
        Activity splash = Host.launch(launch);
        Host.runUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.peltalin.thoughtoftheday.activities.main.MainActivity", next.getComponent().getClassName());
        Host.launch(next);
    }
}
