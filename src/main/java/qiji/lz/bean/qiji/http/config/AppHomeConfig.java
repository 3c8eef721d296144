/*
 * Holds the home configuration parsed from JSON, with field names that match the JSON keys:
 * {"config":{"welcome_text":"hi"}} fills config.welcome_text. Two nested classes carry the splash
 * flag and the welcome text, and fastjson fills them through their setters.
 */
package qiji.lz.bean.qiji.http.config;

public class AppHomeConfig {
    private SplashBannerCdConfig splash_banner_cd_config;
    private Config config;

    public SplashBannerCdConfig getSplash_banner_cd_config() {
        return splash_banner_cd_config;
    }

    public void setSplash_banner_cd_config(SplashBannerCdConfig splash_banner_cd_config) {
        this.splash_banner_cd_config = splash_banner_cd_config;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class SplashBannerCdConfig {
        /**
         * The field is a primitive, so it reads false when the key is absent.
         */
        private boolean splash_status;

        public boolean getSplash_status() {
            return splash_status;
        }

        public void setSplash_status(boolean splash_status) {
            this.splash_status = splash_status;
        }
    }

    public static class Config {
        private String welcome_text;

        public String getWelcome_text() {
            return welcome_text;
        }

        public void setWelcome_text(String welcome_text) {
            this.welcome_text = welcome_text;
        }
    }
}
