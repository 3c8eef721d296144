package qiji.lz.ui;

import android.app.Activity;

/** Opened by the splash screen when no server can be reached. */
public class OfflineGuideAc extends Activity {
}
