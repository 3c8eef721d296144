/*
 * Subclasses supply the layout id and three setup hooks, which onCreate calls once the views
 * exist; GoIntent replaces the current screen with another one.
 */
package qiji.lz.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import qiji.lz.bean.MessageEvent;

/**
 * Base of the app's screens: sets the layout from intView, binds the views, then runs
 * initSubViews, initEvent and initData in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intView());
        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the inflated layout, and it must precede the hooks that use those views.
        ButterKnife.bind(this);
        initSubViews();
        initEvent();
        initData();
    }

    protected abstract int intView();

    protected abstract void initSubViews();

    protected abstract void initEvent();

    protected abstract void initData();

    public abstract void getActivityMsgEvent(MessageEvent events);

    /** Opens cls, with the bundle's extras when there is one, and leaves this screen. */
    public void GoIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish removes this screen, so pressing Back on the new screen does not return here.
        finish();
    }
}
