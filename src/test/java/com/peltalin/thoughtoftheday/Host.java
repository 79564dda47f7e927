package com.peltalin.thoughtoftheday;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What Android does around the app here: its content providers, and time passing on the main thread. */
final class Host {

    private Host() {
    }

    /** Android creates the manifest's providers at start; Robolectric leaves that to the test. */
    static void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltalin.thoughtoftheday.com.squareup.picasso");
    }

    /** Lets background work and the main looper run until the condition holds, or fails after about 20 s. */
    static void runUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("timed out waiting for " + what);
    }
}
