/*
 * Checks WelcomeAc with and without a home config stored through App. With a config, the screen
 * should show the welcome text and, once the ad fails, open MainActivity and finish; without one,
 * the message row is hidden and Back is consumed.
 */
package qiji.lz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qiji.lz.MainActivity;
import qiji.lz.Wait;
import qiji.lz.app.App;
import qiji.lz.bean.qiji.http.config.AppHomeConfig;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAcTest {

    @Test
    public void showsWelcomeTextAndLeavesForMainWhenTheAdFails() throws Exception {
        // The config is stored before the activity is built, because the screen reads it during
        // setup.
        App.setHomeConfig(JSON.parseObject("{\"config\":{\"welcome_text\":\"hi\"}}", AppHomeConfig.class));
        WelcomeAc welcome = Robolectric.buildActivity(WelcomeAc.class).setup().get();
        assertEquals("hi", welcome.tv_msg_app.getText().toString());
        assertEquals(View.VISIBLE, welcome.ll_msg.getVisibility());
        assertEquals(MainActivity.class.getName(), Wait.nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void hidesMessageWithoutConfigAndSwallowsBack() {
        // Only create runs here, so the checks see the state that onCreate left.
        WelcomeAc welcome = Robolectric.buildActivity(WelcomeAc.class).create().get();
        assertEquals(View.GONE, welcome.ll_msg.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        // dispatch returns true when the activity has handled the key-down itself.
        assertTrue(back.dispatch(welcome, state, welcome));
        // The default handling would track the press, so that its key-up goes back.
        assertFalse(state.isTracking(back));
    }
}
