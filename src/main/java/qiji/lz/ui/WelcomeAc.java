/*
 * Shows an optional welcome message and a splash ad, then moves on to MainActivity. initShowGg
 * starts an eleven-second countdown whose completion calls goNext, and it asks AdManager to show
 * an ad in flLayout. The ad listener's callbacks either cancel that countdown or leave the screen
 * right away, so which event ends the screen depends on how the ad behaves.
 */
package qiji.lz.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.dm_video.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import qiji.lz.MainActivity;
import qiji.lz.a.AdListener;
import qiji.lz.a.AdManager;
import qiji.lz.app.App;
import qiji.lz.app.BaseActivity;
import qiji.lz.bean.MessageEvent;

public class WelcomeAc extends BaseActivity {
    @BindView(R.id.fl_layout)
    FrameLayout flLayout;

    /**
     * Shared between the countdown and the ad listener, which disposes it to keep the timed exit
     * from firing.
     */
    Disposable countdownDisposable;

    @BindView(R.id.ll_msg)
    LinearLayout ll_msg;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tv_msg_app)
    TextView tv_msg_app;

    @BindView(R.id.im_app)
    ImageView im_app;

    /**
     * Set on the first ad error so that later error callbacks do not call goNext again.
     */
    boolean isError;

    String TAG = "WelcomeAc";

    private void goNext() {
        GoIntent(this, MainActivity.class, null);
    }

    private void initShowGg() {

        // Emits 0 through 11, the first value at once and then one per second, so completion, and
        // with it goNext, comes about eleven seconds after the start.
        countdownDisposable = Flowable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS) // 参数:起始值，总共循环的次数，初始化延迟，间隔，时间单位
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程回调
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) throws Exception {

                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        goNext();

                    }
                })
                .subscribe();

        AdManager.getInstance().showAd(this, flLayout, new AdListener() {
            @Override
            public void onAdClose() {
                Log.e(TAG, "onAdClose");

                countdownDisposable.dispose();
                goNext();

            }

            @Override
            public void onAdLoaded(boolean loaded) {

                // Log output at error level is used for every ad event.
                Log.e(TAG, "onAdLoaded");

                // Only stops the countdown. After this, leaving depends on onAdClose or onError.
                countdownDisposable.dispose();

            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "onError");

                // Only the first error disposes the countdown and leaves; repeated errors are
                // ignored.
                if (!isError) {
                    isError = true;
                    Log.e(TAG, "onError onError");

                    countdownDisposable.dispose();

                    goNext();
                }


            }
        });


    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate so the views exist when the annotated fields are
        // filled.
        ButterKnife.bind(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the user cannot leave the ad screen with back;
        // other keys and actions go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int intView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initSubViews() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

        try {
            // The message row stays only when the config has non-empty welcome text; in that case
            // the text and the fixed icon are filled in.
            if ((App.getHomeConfig().getConfig().getWelcome_text() == null)||(App.getHomeConfig().getConfig().getWelcome_text().length() == 0)) {
                ll_msg.setVisibility(View.GONE);
            } else {
                tv_msg_app.setText(App.getHomeConfig().getConfig().getWelcome_text());
                im_app.setImageResource(R.mipmap.icon_qw);
            }
        } catch (Exception ex) {
            ll_msg.setVisibility(View.GONE);
        }


        // The countdown and the ad start only after the message row has been set up.
        initShowGg();
    }

    @Override
    public void getActivityMsgEvent(MessageEvent events) {

    }
}
