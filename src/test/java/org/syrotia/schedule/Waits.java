/*
 * Polls a condition every 20 ms for up to ten seconds, and fails the test with an AssertionError
 * on timeout or interruption.
 */
package org.syrotia.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on Volley's or a filter's threads, running what they post to the main looper.
 */
final class Waits {

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the tasks posted to the main looper before each check lets callbacks from
            // background threads change the state that the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
