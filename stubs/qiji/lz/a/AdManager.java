package qiji.lz.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the app's ad manager: no ad service is reachable here, so every request answers,
 * on the main thread, that no ad is available.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, ViewGroup container, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no ad available"));
    }
}
