package com.welsanor.view.gelingtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: lets the app's worker threads and the main looper run, as time passes on a device. */
public final class Device {
    private Device() {
    }

    /** Runs the main looper and waits for worker threads until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 200 rounds sleeps 50 ms of real time for worker threads and advances the
        // main looper 100 ms, so posted and delayed messages run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The loop ends after its last idle without checking again, so this final check catches a
        // condition that became true in that round.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
