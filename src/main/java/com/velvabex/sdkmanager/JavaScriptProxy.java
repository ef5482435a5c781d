/*
 * Exposes static methods for the game's JavaScript to call, and sends results back by building
 * JavaScript source strings for a registered runner. Scripts made before the page is ready wait in
 * a shared queue. The first getPlatform call replays them and switches to direct execution, so
 * setJSCodeRunner must run before that handshake or the queued code is dropped. Ad, purchase,
 * event, archive and tracking calls pass straight to their managers, and their callbacks become
 * calls on AppProxy or GA in script. Dialogs, toasts and loading indicators are posted to the game
 * activity's UI thread.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPAdapter;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给JavaScript调用的native接口
 */
public class JavaScriptProxy {
    /**
     * Scripts waiting for the page to be ready. It is null once getPlatform has drained it, and
     * that null is what makes runJSCode run scripts at once instead of queueing them.
     */
    private static List<String> JSCodes = new ArrayList<>();
    /**
     * Runs a script string in the page. While it is null, scripts that reach it are dropped, both
     * when run directly and when replayed from the queue.
     */
    private static SDKManager.JSCodeRunner JSCODE_RUNNER;
    /**
     * The single shared loading indicator. It is only touched inside UI-thread runnables;
     * showLoading sets it and hideLoading clears it.
     */
    private static QMUITipDialog LOADING_DIALOG;

    public static void setJSCodeRunner(SDKManager.JSCodeRunner jsCodeRunner) {
        JSCODE_RUNNER = jsCodeRunner;
    }

    /**
     * Locks on the class, as getPlatform does, so a script cannot be added while the queue is
     * being replayed and nulled. Example: runJSCode("a") before the handshake stores "a"; the same
     * call after the handshake runs "a" at once.
     */
    public static synchronized void runJSCode(String code) {
        if (JSCodes == null) {
            if (JSCODE_RUNNER != null) {
                JSCODE_RUNNER.run(code);
            }
        } else {
            JSCodes.add(code);
        }
    }

    /**
     * Builds a call to AppProxy.PROXY.callCallback with the key first and each result appended
     * after a comma. Strings are wrapped in double quotes as they are, numbers and booleans are
     * written literally, and anything else goes in through toString, so a JSONObject becomes a
     * JSON literal. Example: key "k" with {true, false} gives
     * AppProxy.PROXY.callCallback("k",true,false). A null or empty array gives only the key.
     */
    private static void callJSCallback(String callback, Object[] result) {
        StringBuilder args = new StringBuilder();
        if (result != null) {
            for (Object o : result) {
                args.append(",");
                if (o instanceof String) {
                    args.append("\"").append(o).append("\"");
                } else if (o instanceof Number) {
                    args.append(o.toString());
                } else if (o instanceof Boolean) {
                    args.append(((Boolean) o) ? "true" : "false");
                } else {
                    args.append(o.toString());
                }
            }
        }
        JavaScriptProxy.runJSCode("AppProxy.PROXY.callCallback(\"" + callback + "\"" + args + ")");
    }

    /**
     * This also acts as the readiness handshake. The first call replays every queued script in
     * order and then turns queueing off. Later calls only answer the platform.
     */
    public static synchronized String getPlatform() {
        if (JSCodes == null) {
            return "Android";
        }
        for (String jCode : JSCodes) {
            if (JSCODE_RUNNER != null) {
                JSCODE_RUNNER.run(jCode);
            }
        }
        JSCodes.clear();
        JSCodes = null;
        return "Android";
    }

    /**
     * Called from within the package once the splash ad has ended. If an IAP adapter exists, it
     * registers a listener that forwards each purchase event to an AppProxy handler in script.
     * These go through runJSCode, so they are queued if the page is not ready yet. The
     * afterSplashAd script is issued after the listener is set.
     */
    protected static void afterSplashAd() {
        if (IAPManager.getIAPAdapter() != null) {
            IAPManager.setIAPListener(new IAPAdapter.IAPListener() {
                @Override
                public void onGotProductInfo(List<IAPAdapter.ProductInfo> products, boolean success) {
                    // The product list is serialized with Gson and placed inside single quotes, so
                    // the handler receives a JSON string that it must parse.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onGotSkuDetail(%s,'%s')",
                            success ? "true" : "false", new Gson().toJson(products)));
                }

                @Override
                public void onTransactionFinished(String productId, String transactionId, boolean success) {
                    // Only the transaction id and the success flag reach the script; the product
                    // id is not passed on.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPurchaseResult('%s',%s)",
                            transactionId, success ? "true" : "false"));
                }

                @Override
                public void onPendingTransaction(List<String> products) {
                    String json = new Gson().toJson(products);
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPendingOrder('%s')", json));
                }

                @Override
                public void onRestoreNonConsumableTransaction(List<String> products, boolean success) {
                    // The success flag is not forwarded here; only the serialized product list is
                    // sent.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onRestoreNonConsumablePurchase('%s')",
                            new Gson().toJson(products)));
                }
            });
        }
        JavaScriptProxy.runJSCode("AppProxy.afterSplashAd();console.log('Splash is end.');");
    }

    /**
     * 退出应用
     */
    public static void exitApplication() {
        // Built on the game activity's UI thread like every other dialog. "继续游戏" closes it;
        // "退出游戏" finishes every activity in the task and then kills the process.
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> new QMUIDialog.MessageDialogBuilder(SDKManager.GAME_ACTIVITY)
                .setTitle("提示")
                .setMessage("退出游戏？")
                .addAction(0, "继续游戏", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(0, "退出游戏", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    SDKManager.GAME_ACTIVITY.finishAffinity();
                    System.exit(0);
                })
                .create().show());
    }

    /**
     * 获取系统语言
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joined as language-country, for example "zh-CN". When the default locale has no country,
        // the result ends in a bare dash, for example "en-".
        return String.format(Locale.CHINA, "%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * 登录回调
     */
    public static void login(String successKey, String failKey, String completeKey) {

        // Asks once, at once, on the timer's thread, and the timer is cancelled when the answer
        // arrives. getOpenId always answers with an id, so only the success and complete keys are
        // called.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OpenIdHelper.getOpenId(SDKManager.GAME_ACTIVITY, (openId, errorMessage) -> {
                    JSONObject json = new JSONObject();

                    try {
                        // The id is sent under the key "code". If the put fails, the empty object
                        // is still passed to the success key.
                        json.put("code", openId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJSCallback(successKey, new Object[]{json});
                    callJSCallback(completeKey, new Object[]{});
                    // Cancelling lets the timer's background thread end. Without it, that
                    // non-daemon thread would stay alive after each login.
                    timer.cancel();
                });
            }
        }, 0);
    }

    /**
     * 设置用户id
     */
    public static void setUserId(String userId) {
        // The id is joined into the format string. A '%' in it makes formatting fail inside KLog,
        // and the failure is only printed.
        KLog.d("Proxy", "setUserId:" + userId);
        SDKManager.setUserId(userId);
    }

    /**
     * 显示全屏视频
     */
    public static void showFullScreenVideoAd() {
        AdManager.showFullscreenVideoAd(new BaseFullscreenVideoAd.AdListener() {

            @Override
            public void onResult(boolean isValid, int ecpm) {
                // Only the eCPM is forwarded. The valid flag is not passed on.
                JavaScriptProxy.runJSCode(
                        String.format(Locale.CHINA, "GA.invokeFullScreenVideoAdPlayCallback(%d)", ecpm));
            }
        });
    }

    public static boolean isRewardVideoAdReady() {
        return AdManager.isRewardVideoAdReady();
    }

    /**
     * 显示视频奖励广告
     */
    public static void showRewardVideoAd(String successKey, String failKey) {
        KLog.d("Proxy", "try to show reward video ad.");
        // Only failKey is called, with the whole result object, whether or not a reward was
        // earned. errorCode is always 0 and errorMsg is always empty.
        AdManager.showRewardVideoAd(new BaseRewardVideoAd.AdListener() {

            @Override
            public void onResult(boolean reward, boolean shown, int ecpm) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shown", shown);
                    jsonObject.put("reward", reward);
                    jsonObject.put("errorCode", 0);
                    jsonObject.put("errorMsg", "");
                    jsonObject.put("ecpm", ecpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JavaScriptProxy.callJSCallback(failKey,
                        new Object[]{jsonObject});
                // A granted reward is also reported to ad tracking as a "Video" purchase.
                if (reward) {
                    AdTracking.reportPurchase("Video", true);
                }
                // When no ad was shown, a toast explains this in Chinese if the language string
                // contains "zh", and in English otherwise.
                if (!shown) {
                    if (JavaScriptProxy.getLanguage().contains("zh")) {
                        JavaScriptProxy.showToast("暂无合适的广告，请稍后再试");
                    } else {
                        JavaScriptProxy.showToast("No ads, please try again later.");
                    }
                }
            }
        });
    }

    /**
     * 显示横幅
     */
    public static void showBanner(String rect) {
        KLog.d("Proxy", "show banner ad : " + rect);
        try {
            // Expects a JSON object with integer offsetX, offsetY, width and height. A parse error
            // or a missing key ends up in the empty catch, and no banner is requested.
            JSONObject object = new JSONObject(rect);
            AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, object.getInt("offsetX"), object.getInt("offsetY"), object.getInt("width"), object.getInt("height"));
        } catch (Exception e) {
        }
    }

    /**
     * 显示横幅
     */
    public static void showBannerAd(int offsetX, int offsetY, int width, int height) {
        // Behaves the same as the integer showBanner overload; both pass the values through
        // unchanged.
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, offsetX, offsetY, width, height);
    }

    /**
     * 显示横幅
     */
    public static void showBanner(int offsetX, int offsetY, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, offsetX, offsetY, width, height);
    }

    /**
     * 隐藏横幅
     */
    public static void hideBanner() {
        AdManager.hideBannerAd();
    }

    /**
     * 显示原生广告
     */
    public static void showNativeAd(String rect) {
        KLog.d("Proxy", "try to show native ad %s", rect);

        try {
            JSONObject json = new JSONObject(rect);
            // A "type" key selects the overload that also passes an ad type; without it, the
            // four-value overload is used. Bad JSON or a missing key is ignored and no ad is
            // requested.
            if (json.has("type")) {
                AdManager.showNativeAd(SDKManager.GAME_ACTIVITY, json.getInt("offsetX"), json.getInt("offsetY"),
                        json.getInt("width"), json.getInt("height"), json.getInt("type"));
            } else {
                AdManager.showNativeAd(SDKManager.GAME_ACTIVITY, json.getInt("offsetX"),
                        json.getInt("offsetY"), json.getInt("width"), json.getInt("height"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示原生广告
     */
    public static void showNativeAd(int offsetX, int offsetY, int width, int height) {
        KLog.d("Proxy", "show native ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.showNativeAd(SDKManager.GAME_ACTIVITY, offsetX, offsetY, width, height);
    }

    /**
     * 隐藏原生广告
     */
    public static void hideNativeAd() {
        KLog.d("Proxy", "try to hide native ad");
        AdManager.hideNativeAd();
    }


    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd() {
        AdManager.showInterstitialAd();
    }

    public static void showToast(String message) {
        // A message that starts with "{" is parsed as JSON and replaced by its "title". If parsing
        // fails or there is no title, the raw text is shown instead.
        if (message.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(message);
                message = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into an effectively final local so the lambda can capture it after the
        // reassignment above.
        String msg = message;
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            // 弹出吐司
            QMUITipDialog dialog = new QMUITipDialog.Builder(SDKManager.GAME_ACTIVITY)
                    .setTipWord(msg)
                    .create();
            dialog.show();
            // Each call creates its own dialog, and a main-looper handler dismisses it 1.5 seconds
            // later.
            new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 1500);
        });
    }

    /**
     * 显示模态对话框
     */
    public static void showModal(String title, String content, String confirmText, String cancelText, String callback) {
        KLog.d("Proxy", "showModal " + content);
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SDKManager.GAME_ACTIVITY)
                    .setTitle(title)
                    .setMessage(content);
            // Touching outside and pressing back are both disabled, so the dialog closes only
            // through its buttons, and each button reports to the callback.
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            // A null or empty cancelText leaves only the confirm button. Cancel sends (false,
            // true) and confirm sends (true, false).
            if (cancelText != null && cancelText.length() > 0) {
                builder.addAction(0, cancelText, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    JavaScriptProxy.callJSCallback(callback, new Object[]{false, true});
                    dialog.dismiss();
                });
            }
            builder.addAction(0, confirmText, QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                JavaScriptProxy.callJSCallback(callback, new Object[]{true, false});
                dialog.dismiss();
            }).create().show();
        });
    }

    public static void showLoading(String message) {
        // The dialog is reused while it is still showing, so a second message is ignored until
        // hideLoading clears it. Both run on the UI thread, in the order they are called.
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            if (LOADING_DIALOG == null) {
                LOADING_DIALOG = new QMUITipDialog.Builder(SDKManager.GAME_ACTIVITY)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(message)
                        .create();
            }

            LOADING_DIALOG.show();
        });
    }

    /**
     * Runs after any earlier showLoading posted to the same thread. Clearing the field lets the
     * next showLoading build a dialog with its new message.
     */
    public static void hideLoading() {
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            if (LOADING_DIALOG != null) {
                LOADING_DIALOG.dismiss();
                LOADING_DIALOG = null;
            }
        });
    }

    /**
     * Durations are in milliseconds: 15 here, 400 in vibrateLong, and the caller's value in
     * vibrate.
     */
    public static void vibrateShort() {
        Vibrator v = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(15);
    }

    public static void vibrateLong() {
        Vibrator v = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(400);
    }

    public static void vibrate(int duration) {
        Vibrator v = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(duration);
    }

    public static void setClipboardData(String data) {
        ClipboardManager cm = (ClipboardManager) SDKManager.GAME_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        // "simple text" is only the clip's label; data is the plain-text content.
        ClipData mClipData = ClipData.newPlainText("simple text", data);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

    }

    public static String getClipboardData() {
        ClipboardManager cm = (ClipboardManager) SDKManager.GAME_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // A missing clip counts as zero items, so an empty clipboard returns an empty string.
        int count = clipData == null ? 0 : clipData.getItemCount();
        String text = "";
        if (count > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            // getText() is null for non-text clips, which give "".
            text = item.getText() == null ? "" : item.getText().toString();
        }
        return text;
    }

    /**
     * Builds a JSON description of the device and window for the script. The window size equals
     * the screen size from the display metrics, pixelRatio is fixed at 1 and statusBarHeight at 0.
     * If a JSONException occurs, the fields put before it are still returned.
     */
    public static String getSystemInfoSync() {

        JSONObject object = new JSONObject();
        try {
            MMKV kv = SDKManager.getMMKV();

            Activity gameActivity = SDKManager.GAME_ACTIVITY;
            DisplayMetrics displayMetrics = gameActivity.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            object.put("SDKVersion", "1.0.0");
            object.put("brand", Build.BRAND);
            object.put("model", Build.MODEL);
            object.put("pixelRatio", 1);
            object.put("platform", "Android");
            object.put("screenHeight", height);
            object.put("screenWidth", width);
            object.put("statusBarHeight", 0);
            object.put("system", "Android");
            object.put("version", Build.VERSION.SDK_INT);
            object.put("windowHeight", height);
            object.put("windowWidth", width);
            // An app name stored in MMKV takes priority; the application's own name is the
            // default.
            object.put("appName", kv.getString(Constants.APP_NAME, Utils.getAppName(gameActivity.getApplication())));

            // Starts as the whole screen with zero insets. On Android 9 (P) and later, a display
            // cutout overrides these values.
            JSONObject safeArea = new JSONObject();
            safeArea.put("left", 0);
            safeArea.put("right", 0);
            safeArea.put("top", 0);
            safeArea.put("bottom", 0);
            safeArea.put("width", width);
            safeArea.put("height", height);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View rootView = gameActivity.getWindow().getDecorView();
                // getRootWindowInsets is null while the view is not attached to a window, and then
                // the full-screen defaults remain.
                WindowInsets insets = rootView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeArea.put("left", displayCutout.getSafeInsetLeft());
                        safeArea.put("right", displayCutout.getSafeInsetRight());
                        safeArea.put("top", displayCutout.getSafeInsetTop());
                        safeArea.put("bottom", displayCutout.getSafeInsetBottom());
                        // The width and height are the safe region's size: the screen less the
                        // insets on both sides.
                        safeArea.put("width", width - displayCutout.getSafeInsetLeft() - displayCutout.getSafeInsetRight());
                        // Example: a 1080x2340 screen with a top inset of 80 and no other insets
                        // gives a width of 1080 and a height of 2260.
                        safeArea.put("height", height - displayCutout.getSafeInsetTop() - displayCutout.getSafeInsetBottom());
                    }
                }
            }

            object.put("safeArea", safeArea);

            object.put("distributionChannel", kv.getString(Constants.DISTRIBUTION_CHANNEL, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.d("Proxy", "SystemInfo:" + object.toString());
        return object.toString();
    }

    /**
     * Returns launch options with scene 0 and a query object read from MMKV. The query's first key
     * is itself a stored value, defaulting to "channel", and maps to the stored channel value.
     * appId and distributionChannel default to empty strings.
     */
    public static String getLaunchOptionsSync() {
        JSONObject object = new JSONObject();
        try {
            JSONObject query = new JSONObject();
            MMKV kv = SDKManager.getMMKV();
            String key = kv.getString(Constants.CHANNEL_KEY, "channel");
            query.put(Objects.requireNonNull(key), kv.getString(Constants.CHANNEL_VALUE, ""));
            query.put("appId", kv.getString(Constants.APPID, ""));
            query.put("distributionChannel", kv.getString(Constants.DISTRIBUTION_CHANNEL, ""));
            object.put("query", query);
            object.put("scene", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.d("Proxy", "LaunchOption:" + object.toString());
        return object.toString();
    }

    /**
     * 跳转oppo专区游戏
     */
    public static void jumpLeisureSubject() {
        KLog.d("Proxy", "jumpLeisureSubject");
        try {
            // The class is looked up by name at run time. When it is not present in the app, the
            // exception is only printed and nothing else happens.
            Class oppoClass = Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter");
            Method method = oppoClass.getMethod("jumpLeisureSubject");
            // A null target means the method is invoked as a static method.
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回包名
     */
    public static String getPackageName() {
        // A package name stored in MMKV overrides the activity's real package name.
        MMKV kv = SDKManager.getMMKV();
        return kv.getString(Constants.PACKAGE_NAME, SDKManager.GAME_ACTIVITY.getPackageName());
    }

    /**
     * 发送事件
     */
    public static void sendEvent(String eventId, String params) {
        // Every value is read with getString, so numbers and booleans arrive in the bundle as
        // strings. If params is not valid JSON, the event is still sent, with an empty bundle.
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(params);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.sendEvent(eventId, bundle);
    }

    /**
     * 设置用户属性
     */
    public static void setUserproperty(String propertyName, String propertyValue) {
        EventManager.setUserproperty(propertyName, propertyValue);
    }

    /**
     * 设置默认属性
     */
    public static void setDefaultEventParameters(String params) {
        // Unlike sendEvent, invalid JSON here means no defaults are set at all.
        try {
            JSONObject object = new JSONObject(params);
            Bundle bundle = new Bundle();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, object.getString(key));
            }
            EventManager.setDefaultEventParameters(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载Oppo原生广告
     */
    public static void loadOppoNative(String config) {
        // Only logs the config; nothing else is done here.
        KLog.d("Proxy", "load oppo native ad " + config);
    }

    /**
     * 上报Oppo原生广告展示
     */
    public static void reportOppoNativeAdShow(String adId) {
        KLog.d("Proxy", "report oppo native ad show " + adId);
    }

    public static void reportOppoNativeAdClick(String adId) {
        KLog.d("Proxy", "report oppo native ad click" + adId);
    }

    /**
     * 关闭Oppo原生广告
     */
    public static void closeOppoNativeAd(String adId) {
        KLog.d("Proxy", "close oppo native ad " + adId);
    }

    /**
     * 保存存档
     */
    public static void saveArchive(String data) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        GameServiceManager.getGameArchiveManager().saveArchive(data.getBytes());
    }

    public static void readArchive() {
        GameServiceManager.getGameArchiveManager().readArchive();
    }

    /**
     * 请求商品列表和价格
     *
     * @param json 商品id列表的JSON字符串
     */
    public static void requestProductInfo(String json, int type) {
        // Type 0 selects consumable, 1 non-consumable and 2 subscription; any other value does
        // nothing. The JSON must be an array of product id strings, which Gson turns into a
        // List<String>.
        switch (type) {
            case 0:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Consumable);
                break;
            case 1:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.NonConsumable);
                break;
            case 2:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Subscription);
                break;
        }
    }

    /**
     * 支付
     *
     * @param product productId
     */
    public static void requestPayProduct(String product, int type) {

        // Uses the same type mapping as requestProductInfo; any other value makes no request.
        switch (type) {
            case 0:
                IAPManager.getIAPAdapter().requestPayProduct(product, IAPAdapter.ProductType.Consumable);
                break;
            case 1:
                IAPManager.getIAPAdapter().requestPayProduct(product, IAPAdapter.ProductType.NonConsumable);
                break;
            case 2:
                IAPManager.getIAPAdapter().requestPayProduct(product, IAPAdapter.ProductType.Subscription);
                break;
        }
    }

    /**
     * 返回交易信息
     *
     * @param transactionId transactionId
     * @return 格式参照 IAPAdapter.TransactionInfo.java 文件
     */
    public static String getTransactionInfo(String transactionId) {

        // An unknown transaction returns an empty string rather than JSON, so the script must
        // check for that case.
        IAPAdapter.TransactionInfo info = IAPManager.getIAPAdapter().getTransactionInfo(transactionId);
        if (info != null) {
            return new Gson().toJson(info);
        }
        return "";
    }

    /**
     * 完成交易
     *
     * @param transactionId transactionId
     */
    public static void finishTransaction(String transactionId) {
        IAPManager.getIAPAdapter().finishTransaction(transactionId);
    }

    //恢复内购
    public static void restoreNonConsumableTransaction() {
        IAPManager.getIAPAdapter().restoreNonConsumableTransaction();
    }

    //恢复没完成的阻塞内购
    public static void checkUnfinishedTransaction() {
        IAPManager.getIAPAdapter().checkUnfinishedTransaction();
    }

    public static void reportKeyAction() {
        // The no-argument form reports an empty key.
        AdTracking.reportKeyAction("");
    }

    public static void reportKeyAction(String key) {
        AdTracking.reportKeyAction(key);
    }
}
