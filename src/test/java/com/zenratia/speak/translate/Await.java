/*
 * Polls a condition for up to ten seconds. Each round advances Robolectric's paused main looper by
 * 50 ms so that queued callbacks run, then sleeps 20 ms so real background threads can make
 * progress. If the condition never holds, it throws AssertionError.
 */
package com.zenratia.speak.translate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (AsyncTask, Volley) finishes. */
final class Await {

    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
