/*
 * Picks a working API server at startup, then loads the home configuration before opening the next
 * screen. initData first downloads a host list from HostConfig.hostListUrl. initBaseUrl splits
 * that list into apis, and getSuccessApi then probes each host's getApi endpoint in turn, using
 * currentApiIndex as a shared cursor. The first host that answers with code 1 becomes the global
 * API host, and getTypeList requests initV4 from it. If initV4 fails, the cursor also advances and
 * probing goes on. Success stores the results in App and opens WelcomeAc or MainActivity. Running
 * out of hosts, or failing to get the list, opens OfflineGuideAc after a two-second delay.
 */
package qiji.lz.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.dm_video.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uex.robot.core.app.ProjectInit;
import com.uex.robot.core.net.RestClient;
import com.uex.robot.core.net.callback.IError;
import com.uex.robot.core.net.callback.IFailure;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import qiji.lz.MainActivity;
import qiji.lz.app.App;
import qiji.lz.app.BaseActivity;
import qiji.lz.app.BaseApplication;
import qiji.lz.app.HostConfig;
import qiji.lz.bean.MessageEvent;
import qiji.lz.bean.cms.AdvTimeStatus;
import qiji.lz.bean.cms.PlayerSettingInfo;
import qiji.lz.bean.qiji.http.config.AppHomeConfig;
import qiji.lz.net.IHttpCallBack;
import qiji.lz.net.QJHttpResult;

public class SplashAc extends BaseActivity {
    @BindView(R.id.ll_app)
    LinearLayout ll_app;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    @BindView(R.id.bg_app)
    ImageView bg_app;

    @BindView(R.id.im_app)
    ImageView im_app;
    @BindView(R.id.im_app_name)
    TextView tv_app_name;

    /**
     * This class never reassigns these two; getTypeList copies them into App once initV4 succeeds.
     */
    String token = "";
    String listToken = "";
    String TAG = "SplashAc";

    /**
     * Shown on the label once every host in apis has been tried without success.
     */
    String msg = "加载服务器失败";


    /**
     * finish() takes the splash screen off the back stack, so going back from the guide does not
     * return here.
     */
    private void openOfflineGuide() {
        Intent discoverIntent = new Intent(this, OfflineGuideAc.class);
        startActivity(discoverIntent);
        finish();
    }

    /**
     * Returns capture group 1 of the first match, or the initial result when nothing matches; the
     * regex must define at least one group.
     */
    public static String getDataByRe(String content, String regex) {
        String result = "";
        // 正则匹配地址
        Pattern p = Pattern.compile(regex);

        // 指定字符匹配的目标字符串
        Matcher m = p.matcher(content);

        // 查找字符串中是否有匹配正则表达式的字符/字符串
        boolean b = m.find();
        if (b) {
            // group(1) is null when the first group did not take part in the match, so the result
            // can be null as well as a string.
            result = m.group(1);
        }
        return result;
    }





    /**
     * Index into apis of the host being probed. Only the retry paths advance it and nothing resets
     * it, so each host is tried at most once per run of this activity.
     */
    private int currentApiIndex = 0; // 当前请求的 API 索引

    /**
     * Probes apis[currentApiIndex] asynchronously. Every failure path increments the cursor and
     * calls this method again, so the hosts are tried strictly one after another. The first
     * success hands off to getTypeList.
     */
    private void getSuccessApi() {
        if (apis == null && apis.length == 0) {
            tvLoading.setText("加载失败:获取不到服务器信息");
            goToOfflineGuide();
            return;
        }
        // 如果已经尝试完所有的地址，直接退出，不再请求
        if (currentApiIndex >= apis.length) {
            tvLoading.setText(msg);
            goToOfflineGuide();
            return; // 退出方法，不再请求
        }

        String apihost = apis[currentApiIndex];
        // Drops one trailing slash so the fixed path below does not produce a double slash; for
        // example "host/" becomes "host", but "host//" still keeps one slash.
        if (apihost.lastIndexOf("/") == apihost.length() - 1) {
            apihost = apihost.substring(0, apihost.length() - 1);
        }
        String url = apihost + "/api.php/qijiappapi.index/getApi";
        // A final copy is needed because the callback below reads it; it is the host without the
        // endpoint path, which is what gets stored on success.
        final String apiUrls = apihost;
        // 各项超时均为 10 秒
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(10, TimeUnit.SECONDS);
        httpBuilder.readTimeout(10, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the main thread, so the label update and the next
                // probe are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 更新 tvLoading 显示当前加载的地址
                        tvLoading.setText("加载中 " + (currentApiIndex + 1) + "/" + apis.length + "...");
                        currentApiIndex++; // 请求失败时索引自增，尝试下一个地址
                        getSuccessApi(); // 尝试下一个
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body. Any exception from here to the host switch
                    // lands in the catch below and counts as a failed host.
                    String jsonString = response.body().string();

                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    // A body without "code" makes getInteger return null, and unboxing it throws,
                    // so such a reply also falls through to the next host.
                    int code = jsonObject.getInteger("code");

                    if (code == 1) {
                        // Both settings are made before getTypeList, because it passes only a path
                        // to RestClient and relies on the configured host.
                        HostConfig.apiHost=apiUrls;
                        ProjectInit.init(App.getInstance()).withApiHost(apiUrls).configure();

                        getTypeList();
                    }else{

                        // Any parsed code other than 1 rejects this host just as a network failure
                        // would.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 更新 tvLoading 显示当前加载的地址
                                tvLoading.setText("加载中 " + (currentApiIndex + 1) + "/" + apis.length + "...");
                                currentApiIndex++; // 请求失败时索引自增，尝试下一个地址
                                getSuccessApi(); // 尝试下一个
                            }
                        });

                    }


                } catch (Exception e) {
                    // Covers bodies that are not JSON or have no code; the same retry as a network
                    // failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新 tvLoading 显示当前加载的地址
                            tvLoading.setText("加载中 " + (currentApiIndex + 1) + "/" + apis.length + "...");
                            currentApiIndex++; // 请求失败时索引自增，尝试下一个地址
                            getSuccessApi(); // 尝试下一个
                        }
                    });
                }
            }
        });

    }

    private void apiGetHost() {
    }

    private String[] apis;

    /**
     * The two-second delay leaves the last status text on screen before the guide opens.
     */
    private void goToOfflineGuide() {
        tvLoading.postDelayed(() -> {
            openOfflineGuide();
        }, 2000); // 2000ms 延时
    }

    /**
     * Downloads the newline-separated host list with a default client, then starts probing. The
     * list cannot load unless this succeeds.
     */
    private void initBaseUrl(String url) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient client = httpBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure on the list goes straight to the error path, so no host is
                // probed.
                runOnUiThread(() -> showInitError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    // The bytes are decoded explicitly as UTF-8, whatever charset the response
                    // declares.
                    byte[] bytes = response.body().bytes();
                    String responseData = new String(bytes, StandardCharsets.UTF_8);


                    // One host per line. Each host is tried without the whitespace around it, so
                    // CRLF line ends, spaces and blank lines are dropped.
                    apis = responseData.trim().split("\\s+");
                    // Probing starts at the current cursor, which is 0 on the first run.
                    getSuccessApi();


                } catch (Exception e) {
                    // Any exception while reading or splitting the body ends startup, with a toast
                    // and the delayed guide.
                    Log.e(TAG, "e:" + e.getMessage());
                    BaseApplication.showToast("初始化失败");

                    goToOfflineGuide();
                }


            }
        });
    }


    private void showInitError() {
        // 初始化失败提示
        BaseApplication.showToast("初始化失败");

        // 进入离线指南
        goToOfflineGuide();
    }


    /**
     * Reverses the string, keeps only letters and digits, and outputs the letters sorted without
     * regard to case, followed by the digits in descending order. For example, "a1B2c" reverses to
     * "c2B1a", giving letters a, B, c and digits 2, 1, so the result is "aBc21".
     */
    public static String processKey(String str) {
        // 字符串反转
        String reversed = new StringBuilder(str).reverse().toString();

        // 初始化字符和数字列表
        List<Character> letters = new ArrayList<>();
        List<Character> numbers = new ArrayList<>();

        // 根据字符类型分离字母和数字
        for (char c : reversed.toCharArray()) {
            if (Character.isLetter(c)) {
                letters.add(c);
            } else if (Character.isDigit(c)) {
                numbers.add(c);
            }
        }

        // 对字母按升序排序（忽略大小写）
        Collections.sort(letters, new Comparator<Character>() {
            @Override
            public int compare(Character c1, Character c2) {
                return Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
            }
        });

        // 对数字按降序排序
        Collections.sort(numbers, Collections.reverseOrder());

        // 拼接结果
        StringBuilder result = new StringBuilder();
        for (char c : letters) {
            result.append(c);
        }
        for (char c : numbers) {
            result.append(c);
        }

        String result_str = result.toString();
        // Also writes the result to standard output before returning it.
        System.out.println(result_str); // 输出处理后的字符串
        return result_str;
    }

    /**
     * Calls initV4 on the chosen host. On success it stores the tokens and home config in App and
     * leaves. Every failure kind (unsuccessful body, transport failure, error code) either goes to
     * the offline guide or resumes host probing.
     */
    public void getTypeList() {
        final HashMap<String, Object> params = new HashMap<String, Object>();


        RestClient.create().url("/api.php/qijiappapi.index/initV4").params(params).success(new IHttpCallBack<QJHttpResult<AppHomeConfig>>() {

            @Override
            public void onSuccess(QJHttpResult<AppHomeConfig> response) {
                if (response.isSuccessful()) {
                    App.setToken(token);
                    App.setListToken(listToken);
                    App.setHomeConfig(response.getData());
                    Intent intents;
                    // The splash setting from the downloaded config decides whether the welcome
                    // and ad screen comes before the main screen.
                    if (App.getHomeConfig().getSplash_banner_cd_config().getSplash_status()) {
                        intents = new Intent(SplashAc.this, WelcomeAc.class);
                    } else {
                        intents = new Intent(SplashAc.this, MainActivity.class);
                    }
                    startActivity(intents);
                    SplashAc.this.finish();
                } else {
                    // When a host list exists, this path updates the label and goes on to the next
                    // host, as a getApi failure does.
                    if (SplashAc.this.apis == null) {
                        tvLoading.setText("请检查网络");
                        goToOfflineGuide();
                    } else {
                        // The label shows the cursor before it is incremented, so a failure on the
                        // first host reads 0/n while the getApi retries read 1/n.
                        tvLoading.setText("当前服务器加载失败." + "开始切换服务器" + currentApiIndex + "/" + SplashAc.this.apis.length);
                        currentApiIndex++;
                        getSuccessApi();
                    }


                }
            }
        }).failure(new IFailure() {


            @Override
            public void onFailure() {


                // Same rule as the unsuccessful-response branch: with no host list, stop;
                // otherwise move to the next host.
                if (SplashAc.this.apis == null) {
                    tvLoading.setText("请检查网络");
                    goToOfflineGuide();
                } else {
                    tvLoading.setText("当前服务器加载失败." + "开始切换服务器" + currentApiIndex + "/" + SplashAc.this.apis.length);
                    currentApiIndex++;
                    getSuccessApi();
                }
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                // The third copy of the same rule, for the error callback.
                if (SplashAc.this.apis == null) {
                    tvLoading.setText("请检查网络");
                    goToOfflineGuide();
                } else {
                    tvLoading.setText("当前服务器加载失败." + "开始切换服务器" + currentApiIndex + "/" + SplashAc.this.apis.length);
                    currentApiIndex++;
                    getSuccessApi();
                }
            }
        }).build().get();
    }

    @Override
    protected void initData() {
        // The background image is shown while the app block stays hidden during loading.
        bg_app.setVisibility(View.VISIBLE);
        ll_app.setVisibility(View.GONE);


        // Starts the whole chain asynchronously, so the code below runs before any host has been
        // chosen.
        initBaseUrl(HostConfig.hostListUrl);

        // Puts in an AdvTimeStatus with its incentive time at 0 only when App has none yet, so an
        // existing value is kept.
        if (App.getAdvTimeStatus() == null) {
            AdvTimeStatus advTimeStatus = new AdvTimeStatus();
            advTimeStatus.setPlay_incentive_adv_time(0L);
            App.setAdvTimeStatus(advTimeStatus);
        }

    }

    @Override
    protected int intView() {
        return R.layout.ac_splash;
    }

    @Override
    protected void initSubViews() {

        // Ensures App has a PlayerSettingInfo, creating a default one only when it is missing.
        if (App.getPlayerSettingInfo() == null) {
            PlayerSettingInfo info = new PlayerSettingInfo();
            App.setPlayerSettingInfo(info);
        }


    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void getActivityMsgEvent(MessageEvent events) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
