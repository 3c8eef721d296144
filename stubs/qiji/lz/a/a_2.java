package qiji.lz.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the app's ad manager: no ad service is reachable here, so every request answers,
 * on the main thread, that no ad is available.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void d(Activity activity, ViewGroup container, b listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no ad available"));
    }
}
