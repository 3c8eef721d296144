/*
 * Polls a condition while advancing Robolectric's paused main looper, so main-thread posts from
 * background threads run during the wait.
 */
package qiji.lz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, its clock moving with real time, while the app's requests are answered. */
public final class Wait {

    /** Waits until the condition holds, for 30 s at most. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of 20 ms give the 30 s limit.
        for (int i = 0; i < 1500; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            // Both steps are needed: the sleep gives network threads real time, and idleFor moves
            // the looper clock 20 ms and runs what those threads posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }

    /** The next screen that the activity starts, or null when it starts none in 30 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda keeps the intent it saw, because getNextStartedActivity removes it from the
        // queue and a second call would miss it.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
