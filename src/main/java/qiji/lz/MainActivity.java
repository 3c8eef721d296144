package qiji.lz;

import android.app.Activity;

/** The main screen. */
public class MainActivity extends Activity {
}
