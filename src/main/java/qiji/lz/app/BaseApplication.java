/*
 * Keeps the running Application in a static field from onCreate on, so static helpers such as
 * showToast and App's preference access can reach a Context.
 */
package qiji.lz.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BaseApplication extends Application {
    static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Shows a short toast. Callers may be on any thread, so it is shown on the main thread. */
    public static void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show());
    }
}
