/*
 * Serves as a static store for splash data. Each setter serializes its value with fastjson into
 * the private "app" preferences file under a fixed key, and each getter parses that text back into
 * the class it is given.
 */
package qiji.lz.app;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import qiji.lz.bean.cms.AdvTimeStatus;
import qiji.lz.bean.cms.PlayerSettingInfo;
import qiji.lz.bean.qiji.http.config.AppHomeConfig;

/**
 * The application. What the splash screen stores is kept as JSON in the app's SharedPreferences,
 * so it outlasts a restart; a getter gives null while nothing is stored.
 */
public class App extends BaseApplication {

    public static App getInstance() {
        // Returns the instance that BaseApplication.onCreate stored: it is null before onCreate
        // runs, and the cast throws ClassCastException if the running Application is not an App.
        return (App) instance;
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences("app", MODE_PRIVATE);
    }

    private static void put(String key, Object value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get right after a put already sees the value.
        prefs().edit().putString(key, JSON.toJSONString(value)).apply();
    }

    private static <T> T get(String key, Class<T> type) {
        return JSON.parseObject(prefs().getString(key, null), type);
    }

    /** Token. */
    public static void setToken(String token) {
        // Strings are JSON-encoded too, so the token abc is stored with its quotes, as "abc".
        put("token", token);
    }

    /** List token. */
    public static void setListToken(String listToken) {
        put("list_token", listToken);
    }

    /** Home config. */
    public static void setHomeConfig(AppHomeConfig config) {
        put("home_config", config);
    }

    public static AppHomeConfig getHomeConfig() {
        return get("home_config", AppHomeConfig.class);
    }

    public static void setAdvTimeStatus(AdvTimeStatus status) {
        put("adv_time_status", status);
    }

    public static AdvTimeStatus getAdvTimeStatus() {
        return get("adv_time_status", AdvTimeStatus.class);
    }

    public static void setPlayerSettingInfo(PlayerSettingInfo info) {
        put("player_setting_info", info);
    }

    public static PlayerSettingInfo getPlayerSettingInfo() {
        return get("player_setting_info", PlayerSettingInfo.class);
    }
}
