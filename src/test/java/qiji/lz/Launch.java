/*
 * Each pass builds the current screen with Robolectric, waits for the intent it starts, prints the
 * screen's texts, then loads the class that intent names as the next screen.
 */
package qiji.lz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qiji.lz.ui.OfflineGuideAc;
import qiji.lz.ui.SplashAc;

/**
 * The start: opens SplashAc as the launcher does and follows each screen that is started until
 * MainActivity or OfflineGuideAc, printing each screen's name and its visible texts. Run it with
 * the stand-in server up: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The first screen gets the launcher's MAIN intent; each later screen gets the intent its
        // predecessor started.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<? extends Activity> screen = SplashAc.class;
        while (screen != null) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + screen.getSimpleName());
            // The two end screens are not waited on, so the loop does not spend 30 s on a start
            // that never comes.
            boolean last = screen == MainActivity.class || screen == OfflineGuideAc.class;
            // Waiting before printing lets the screen's requests be answered first, so texts they
            // set are printed too; a null intent ends the loop after this screen.
            intent = last ? null : Wait.nextStarted(activity);
            printTexts(activity.getWindow().getDecorView());
            screen = intent == null ? null : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so its children are skipped without being
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
