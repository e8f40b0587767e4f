/*
 * Chooses the server environment once and exposes its settings through one shared instance. The
 * constructor maps the baseURL field to an AppMode and fills a ConfigData with that mode's
 * addresses, login number, database name and build time; the getters then read from it. The
 * instance is built when the class is first loaded, so MyApplication.mContext must already be set
 * by then. getInstance(activity) also stores the activity that logFirebaseEvent later uses to send
 * analytics events, which it does only on the live host.
 */
package com.velmera.swaraj.cdms.constants;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Config {
    /**
     * Created eagerly during class initialisation; every getInstance call returns this same
     * object.
     */
    private static final Config instance = new Config();
    private AppCompatActivity activity;
    private AppMode appMode=AppMode.LIVE;
    /**
     * Selects the mode: qa gives QA, local gives STG, and anything else, such as the current
     * release, gives LIVE.
     */
    private String baseURL = "release";

    public String getProductSelectorBaseUrl() {
        return configData.getProductSelectorBaseUrl();
    }

    public String getTringgoBaseUrl() {
        return configData.getTringgoBaseUrl();
    }

    public String getPf04BaseUrl() {
        return configData.getPf04BaseUrl();
    }

    public AppMode getAppMode() {
        return appMode;
    }

    public String getBaseUrl() {
        return configData.getBaseUrl();
    }

    public String getLoginNumber() {
        return configData.getLoginNumber();
    }

    public String getDBName() {
        return configData.getDBName();
    }

    public String getPublishDate() {
        return configData.getPublishTime();
    }

    /**
     * Field initialisers run before the constructor body, so configData exists when the switch
     * below fills it, even though it is declared after the getters.
     */
    private final ConfigData configData = new ConfigData();


    private Config(){
        // Exact, case-sensitive match, so for example QA in capitals falls through to LIVE.
        if (baseURL.equals("qa")) {
            appMode=AppMode.QA;
        } else if (baseURL.equals("local")) {
            appMode=AppMode.STG;
        } else {
            appMode=AppMode.LIVE;
        }


        // Each case sets all seven ConfigData values. The publish time comes from the build_time
        // string resource.
        switch (appMode) {
            case STG:
                configData.setBaseUrl(ServiceURLs.HOST_URL_LOCAL);
                configData.setLoginNumber(AppConstants.TEST_LOGIN_LOCAL);
                configData.setDBName(AppConstants.DATABASE_NAME_LOCAL);
                configData.setPf04BaseUrl(AppConstants.BASE_URL_PF04_LOCAL);
                configData.setProductSelectorBaseUrl(AppConstants.BASE_URL_PRODUCT_SELECTOR_LOCAL);
                configData.setTringgoBaseUrl(AppConstants.BASE_URL_TRRINGGO_LOCAL);
                configData.setPublishTime(MyApplication.mContext.getResources().getString(R.string.build_time));
                break;
            case QA:
                configData.setBaseUrl(ServiceURLs.HOST_URL_QA);
                configData.setLoginNumber(AppConstants.TEST_LOGIN_QA);
                configData.setDBName(AppConstants.DATABASE_NAME_QA);
                configData.setPublishTime(MyApplication.mContext.getResources().getString(R.string.build_time));
                configData.setPf04BaseUrl(AppConstants.BASE_URL_PF04_QA);
                configData.setProductSelectorBaseUrl(AppConstants.BASE_URL_PRODUCT_SELECTOR_QA);
                configData.setTringgoBaseUrl(AppConstants.BASE_URL_TRRINGGO_QA);
                break;
            case LIVE:
                configData.setBaseUrl(ServiceURLs.HOST_URL_LIVE);
                configData.setLoginNumber(AppConstants.TEST_LOGIN_LIVE);
                configData.setDBName(AppConstants.DATABASE_NAME_LIVE);
                configData.setPublishTime(MyApplication.mContext.getResources().getString(R.string.build_time));
                configData.setPf04BaseUrl(AppConstants.BASE_URL_PF04_LIVE);
                configData.setProductSelectorBaseUrl(AppConstants.BASE_URL_PRODUCT_SELECTOR_LIVE);
                configData.setTringgoBaseUrl(AppConstants.BASE_URL_TRRINGGO_LIVE);
                break;
            default:
                break;
        }

    }

    public static Config getInstance() {
        return instance;
    }

    /**
     * Overwrites the stored activity on every call, so the most recent caller's activity is the
     * one analytics uses.
     */
    public static Config getInstance(AppCompatActivity activity) {
        Config.instance.activity = activity;
        return Config.instance;
    }


    enum AppMode {
        STG, QA, LIVE
    }

    /**
     * Holder of the chosen settings. Every field starts as an empty string until the constructor's
     * switch sets it.
     */
    public static class ConfigData {
        String baseUrl = "";
        String loginNumber = "";
        String dBName = "";
        String pf04BaseUrl = "";
        String publishTime = "";
        public String getPf04BaseUrl() {
            return pf04BaseUrl;
        }
        public void setPf04BaseUrl(String pf04BaseUrl) {
            this.pf04BaseUrl = pf04BaseUrl;
        }
        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getLoginNumber() {
            return loginNumber;
        }

        public void setLoginNumber(String loginNumber) {
            this.loginNumber = loginNumber;
        }

        public String getDBName() {
            return dBName;
        }

        public void setDBName(String dBName) {
            this.dBName = dBName;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getProductSelectorBaseUrl() {
            return productSelectorBaseUrl;
        }

        public void setProductSelectorBaseUrl(String productSelectorBaseUrl) {
            this.productSelectorBaseUrl = productSelectorBaseUrl;
        }

        public String getTringgoBaseUrl() {
            return tringgoBaseUrl;
        }

        public void setTringgoBaseUrl(String tringgoBaseUrl) {
            this.tringgoBaseUrl = tringgoBaseUrl;
        }

        String productSelectorBaseUrl = "";
        String tringgoBaseUrl = "";
    }

    /**
     * True when the base URL equals ServiceURLs.HOST_URL_LIVE, ignoring case. With the LIVE mode
     * chosen from release, the constructor sets exactly that value, so this holds.
     */
    public boolean isLiveUrl() {
        return this.getBaseUrl().equalsIgnoreCase(ServiceURLs.HOST_URL_LIVE);
    }

    public boolean isTheBuildDebuggable() {
        return false;
    }

    /**
     * Sends the event only when isLiveUrl holds. getInstance(activity) must have run first, so
     * that activity is set.
     */
    public void logFirebaseEvent(String event, Bundle bundle) {
        if (Config.getInstance().isLiveUrl())
                FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
    }

}
