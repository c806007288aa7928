/*
 * Sets up the third-party SDKs when the process starts. onCreate reads settings through
 * ConfigPublic and copies app_af_key and app_login_type into static fields that other code can
 * read. It then starts Facebook event logging and AppsFlyer attribution, and AppsFlyer is
 * initialised with the key read above.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.LogUtil;

import java.util.Map;

public class PlatformApplication extends Application {
    private static final String TAG = "PlatformApplication";
    public static String app_af_key;
    public static String app_login_type;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigPublic.getInstance(this).getSDKconfig("twzw_public.properties");
        app_af_key = ConfigPublic.getParam("app_af_key");
        app_login_type = ConfigPublic.getParam("app_login_type");
        // The Facebook SDK is initialised before activateApp, because the event logger needs the
        // SDK to be set up first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // af的核心代码
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                LogUtil.i(TAG, "af执行了onInstallConversionFailure");
            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                LogUtil.i(TAG, "af执行了onInstallConversionDataLoaded");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.i(TAG, "af执行了onAttributionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogUtil.i(TAG, "af执行了onAppOpenAttribution");
            }
        };

        // init registers the key and listener, and it has to come before startTracking begins
        // sending attribution.
        AppsFlyerLib.getInstance().init(app_af_key, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

    }
}
