/*
 * Hosts the SDK in an Activity. On creation it sets the theme, gives AdManager one id per ad
 * format, installs a JavaScript runner that prints each code string and hands itself to
 * SDKManager. After that, each lifecycle callback it overrides calls super and then the matching
 * SDKManager method.
 */
package com.velvabex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels;

/**
 * The example host: what a game's Activity does with the SDK, and no more. Its JavaScript engine
 * is a runner that prints each code string.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is set up.
        setTheme(com.qmuiteam.qmui.R.style.QMUI_Compat_NoActionBar);
        super.onCreate(savedInstanceState);
        AdManager.setConfig(new AdModels.AdConfig()
                .setAppId("example-app")
                .setRewardVideoAdId("example-reward-video")
                .setFullscreenVideoAdId("example-fullscreen-video")
                .setInterstitialAdId("example-interstitial")
                .setSplashAdId("example-splash")
                .setBannerAdId("example-banner")
                .setNativeAdId("example-native"));
        // Installed before SDKManager.onActivityCreated on the next line, so the runner is already
        // in place when the SDK starts.
        JavaScriptProxy.setJSCodeRunner(code -> System.out.println("JS: " + code));
        SDKManager.onActivityCreated(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.onActivityResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The platform default, which finishes the Activity, runs only when SDKManager returns
        // false; true means the SDK handled the press.
        if (!SDKManager.onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
