/*
 * Covers the remaining JavaScript bridge calls through JavaScriptProxy on a started GameActivity.
 * These are the handshake that releases queued code, device and launch info, login ids, toasts and
 * modals, exit, vibration, clipboard, analytics fan-out, purchase and archive adapters, module
 * calls and a few utilities. Results are read from the recorded JavaScript strings, the dialogs on
 * screen, log lines by tag, MMKV storage and Robolectric shadows. The two adapters defined here
 * note each call as a string, so the order of calls can be checked with one assert.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;

import com.velvabex.oppo.oppogamecenter.OppoGameCenter;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameArchiveAdapter;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPAdapter;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.velvabex.sdkmanager.policy.PolicyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** The JavaScript bridge's other calls, as the game's JavaScript makes them. */
public class BridgeTest extends HostTestBase {
    /**
     * The lowercase UUID form that a generated login id must match.
     */
    private static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    /**
     * Code is held until the game first asks for the platform. That call flushes the queue at
     * once, so js goes from 0 to 2 entries inside getPlatform.
     */
    @Test
    public void codeIsHeldUntilTheHandshakeThenRunsAtOnce() {
        start();
        tap(dialog(), "同意");
        JavaScriptProxy.showFullScreenVideoAd();
        idle();
        // Before the handshake nothing has run, not even the fullscreen callback.
        assertTrue(js.isEmpty());
        assertEquals("Android", JavaScriptProxy.getPlatform());
        assertEquals(2, js.size());
        assertTrue(js.get(0).startsWith("AppProxy.afterSplashAd();"));
        assertEquals("GA.invokeFullScreenVideoAdPlayCallback(125)", js.get(1));
        JavaScriptProxy.showFullScreenVideoAd();
        idle();
        assertEquals(3, js.size());
        // A second getPlatform sends nothing more; js stays at 3.
        assertEquals("Android", JavaScriptProxy.getPlatform());
        assertEquals(3, js.size());
    }

    @Test
    public void deviceAndLaunchInfo() throws Exception {
        startAgreed();
        // The stored channel key and value come back as one pair in the launch query, here
        // from=ads, beside appId.
        SDKManager.getMMKV().putString(Constants.CHANNEL_KEY, "from");
        SDKManager.getMMKV().putString(Constants.CHANNEL_VALUE, "ads");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject(JavaScriptProxy.getSystemInfoSync());
        assertEquals(metrics.widthPixels, info.getInt("screenWidth"));
        // With no cutout, the safe area height equals the full screen height.
        assertEquals(metrics.heightPixels, info.getJSONObject("safeArea").getInt("height"));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals("游戏", info.getString("appName"));
        assertEquals("", info.getString("distributionChannel"));
        JSONObject query = new JSONObject(JavaScriptProxy.getLaunchOptionsSync()).getJSONObject("query");
        assertEquals("ads", query.getString("from"));
        assertEquals("DefaultAppId", query.getString("appId"));
        // The language is the default locale written as language-region.
        assertEquals("en-US", JavaScriptProxy.getLanguage());
        assertEquals("com.velvabex.sdkmanager", JavaScriptProxy.getPackageName());
        // A package name stored under PACKAGE_NAME is returned in place of the app's own.
        SDKManager.getMMKV().putString(Constants.PACKAGE_NAME, "com.stored");
        assertEquals("com.stored", JavaScriptProxy.getPackageName());

        // A cutout 80 px tall along the top edge.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // The cutout is set on the insets controller state. ViewRootImpl's non-public
        // getWindowInsets is then called through reflection so the window's insets include the
        // cutout before getSystemInfoSync reads them.
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
        Method newInsets = ViewRootImpl.class.getDeclaredMethod("getWindowInsets", boolean.class);
        newInsets.setAccessible(true);
        newInsets.invoke(root, true);
        JSONObject safeArea = new JSONObject(JavaScriptProxy.getSystemInfoSync()).getJSONObject("safeArea");
        // With an 80 px top cutout, top is 80, width is unchanged and height is the screen height
        // minus 80.
        assertEquals(80, safeArea.getInt("top"));
        assertEquals(metrics.widthPixels, safeArea.getInt("width"));
        assertEquals(metrics.heightPixels - 80, safeArea.getInt("height"));
    }

    @Test
    public void loginGivesOneStoredId() throws Exception {
        startAgreed();
        JavaScriptProxy.login("ok", "no", "end");
        waitUntil(() -> js.size() == 3);
        // The regex keeps the JSON between the ok callback name and the closing parenthesis; its
        // code field is the id.
        String id = new JSONObject(js.get(1).replaceAll(".*\"ok\",(.*)\\)", "$1")).getString("code");
        assertTrue(UUID.matcher(id).matches());
        assertEquals("AppProxy.PROXY.callCallback(\"end\")", js.get(2));
        JavaScriptProxy.login("ok", "no", "end");
        waitUntil(() -> js.size() == 5);
        // The second login sends the same callback with the stored OPEN_ID instead of a new id.
        assertEquals(js.get(1), js.get(3));
        assertEquals(id, SDKManager.getMMKV().getString(Constants.OPEN_ID, ""));
    }

    @Test
    public void loginByOaidFallsBackToARandomIdWithoutACertificate() throws Exception {
        startAgreed();
        SDKManager.enableLog(true);
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.OAID);
        JavaScriptProxy.login("ok", "no", "end");
        waitUntil(() -> js.size() == 3);
        assertTrue(UUID.matcher(SDKManager.getMMKV().getString(Constants.OPEN_ID, "")).matches());
        // With no certificate, the OAID path logs these four failures in this order and falls back
        // to a UUID.
        assertEquals(List.of("SDK Version 0", "loadPemFromAssetFile failed", "getDeviceIds: cert init failed", "cert not init or check not pass"), logs("_[K]_OAIDHelper"));

        // A device without the SDK's native library gets a random id as well.
        activity.getSharedPreferences("mmkv.default", 0).edit().remove(Constants.OPEN_ID).commit();
        // The stored id is removed first, so the next login has to make a new one. The native
        // library file is renamed away only for that call and restored in finally, even if the
        // wait fails.
        File library = new File(System.getProperty("java.library.path"), System.mapLibraryName("msaoaidsec"));
        File aside = new File(library.getPath() + ".aside");
        assertTrue(library.renameTo(aside));
        try {
            JavaScriptProxy.login("ok", "no", "end");
            waitUntil(() -> js.size() == 5);
        } finally {
            aside.renameTo(library);
        }
        assertTrue(UUID.matcher(SDKManager.getMMKV().getString(Constants.OPEN_ID, "")).matches());
        // The completion callback still comes last, at index 4.
        assertEquals("AppProxy.PROXY.callCallback(\"end\")", js.get(4));
    }

    @Test
    public void toastsModalsAndLoading() throws Exception {
        startAgreed();
        // A plain string, JSON with a title, and malformed JSON all show a toast: the title when
        // the JSON parses, the raw text otherwise.
        JavaScriptProxy.showToast("text");
        idle();
        assertEquals("text\n", texts(dialog()));
        JavaScriptProxy.showToast("{\"title\":\"t\"}");
        idle();
        Dialog toast = dialog();
        assertEquals("t\n", texts(toast));
        JavaScriptProxy.showToast("{bad");
        idle();
        assertEquals("{bad\n", texts(dialog()));
        // After 1500 ms the toast from the JSON call is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(toast.isShowing());

        // The modal callback passes two flags, confirm then cancel: true,false for OK and
        // false,true for Cancel. An empty cancel label leaves only OK, so the text ends with the
        // content and OK.
        JavaScriptProxy.showModal("T", "C", "OK", "Cancel", "m");
        idle();
        tap(dialog(), "OK");
        JavaScriptProxy.showModal("T", "C", "OK", "Cancel", "m");
        idle();
        tap(dialog(), "Cancel");
        JavaScriptProxy.showModal("T", "C", "OK", "", "m");
        idle();
        assertTrue(texts(dialog()).endsWith("C\nOK\n"));
        assertEquals(List.of("AppProxy.PROXY.callCallback(\"m\",true,false)", "AppProxy.PROXY.callCallback(\"m\",false,true)"),
                js.subList(1, 3));

        fromScript(() -> JavaScriptProxy.showLoading("wait"));
        Dialog loading = dialog();
        assertTrue(loading.isShowing() && texts(loading).contains("wait"));
        // hideLoading closes the loading dialog at once, with no idling needed.
        JavaScriptProxy.hideLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        startAgreed();
        // Exit first asks: 继续游戏 dismisses and leaves the Activity running, while 退出游戏 finishes it
        // and triggers the exit that assertExits expects.
        fromScript(JavaScriptProxy::exitApplication);
        tap(dialog(), "继续游戏");
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
        JavaScriptProxy.exitApplication();
        assertExits(() -> tap(dialog(), "退出游戏"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vibrationAndClipboard() {
        startAgreed();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
        JavaScriptProxy.vibrateShort();
        // Short and long vibrations last 15 and 400 ms; vibrate(n) uses n ms.
        assertEquals(15, vibrator.getMilliseconds());
        JavaScriptProxy.vibrateLong();
        assertEquals(400, vibrator.getMilliseconds());
        JavaScriptProxy.vibrate(70);
        assertEquals(70, vibrator.getMilliseconds());
        // An empty clipboard reads as an empty string, and so does a clip that holds only a URI.
        assertEquals("", JavaScriptProxy.getClipboardData());
        JavaScriptProxy.setClipboardData("copied");
        assertEquals("copied", JavaScriptProxy.getClipboardData());
        ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://game/1")));
        assertEquals("", JavaScriptProxy.getClipboardData());
    }

    @Test
    public void analyticsReachEveryAdapterInOrder() {
        Recorder first = new Recorder(), second = new Recorder();
        EventManager.addEventAdapter(first);
        EventManager.addEventAdapter(second);
        startAgreed();
        // The first recorder's start-up calls are cleared so only the four calls below remain; the
        // second recorder keeps them, so only its last four are compared.
        first.calls.clear();
        JavaScriptProxy.sendEvent("level", "{\"n\":3,\"o\":{\"k\":true}}");
        JavaScriptProxy.sendEvent("broken", "{");
        JavaScriptProxy.setUserproperty("vip", "1");
        JavaScriptProxy.setDefaultEventParameters("{\"v\":2}");
        // Nested objects arrive as JSON text, and parameters that do not parse still send the
        // event, just without a Bundle.
        assertEquals(List.of("event level Bundle[{n=3, o={\"k\":true}}]", "event broken", "property vip=1",
                "defaults Bundle[{v=2}]"), first.calls);
        assertEquals(first.calls, second.calls.subList(second.calls.size() - 4, second.calls.size()));
    }

    /** A store adapter as a game hands it in; it notes each call. */
    static class Store extends IAPAdapter {
        /**
         * Calls in the order the bridge forwarded them.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * The listener handed in by the manager; it is still null after start and before consent.
         */
        IAPListener listener() {
            return mListener;
        }

        @Override
        public void init(Activity activity) {
            calls.add("init");
        }

        @Override
        public void requestProductInfo(List<String> productIds, ProductType type) {
            calls.add("info " + productIds + " " + type);
        }

        @Override
        public void requestPayProduct(String productId, ProductType type) {
            calls.add("pay " + productId + " " + type);
        }

        @Override
        public void restoreNonConsumableTransaction() {
            calls.add("restore");
        }

        @Override
        public void finishTransaction(String transactionId) {
            calls.add("finish " + transactionId);
        }

        @Override
        public void checkUnfinishedTransaction() {
            calls.add("unfinished");
        }

        @Override
        public TransactionInfo getTransactionInfo(String transactionId) {
            // Only t1 is known; for any other id the bridge gives JavaScript an empty string.
            if (!transactionId.equals("t1")) return null;
            TransactionInfo info = new TransactionInfo();
            info.productId = "gem";
            return info;
        }
    }

    @Test
    public void purchasesReachTheStoreAndItsAnswersReachJs() {
        Store store = new Store();
        IAPManager.setAdapter(store);
        start();
        assertNull(store.listener());
        tap(dialog(), "同意");
        JavaScriptProxy.getPlatform();
        // Four product types are tried, but only three info calls reach the store: 0, 1 and 2 map
        // to Consumable, NonConsumable and Subscription, and 3 produces no store call.
        for (int type = 0; type < 4; type++) JavaScriptProxy.requestProductInfo("[\"a\",\"b\"]", type);
        for (int type = 0; type < 3; type++) JavaScriptProxy.requestPayProduct("gem", type);
        assertEquals("{\"productId\":\"gem\"}", JavaScriptProxy.getTransactionInfo("t1"));
        assertEquals("", JavaScriptProxy.getTransactionInfo("t2"));
        JavaScriptProxy.finishTransaction("t1");
        JavaScriptProxy.restoreNonConsumableTransaction();
        JavaScriptProxy.checkUnfinishedTransaction();
        assertEquals(List.of("info [a, b] Consumable", "info [a, b] NonConsumable", "info [a, b] Subscription",
                "pay gem Consumable", "pay gem NonConsumable", "pay gem Subscription", "finish t1", "restore", "unfinished"),
                store.calls);

        IAPAdapter.ProductInfo gem = new IAPAdapter.ProductInfo();
        gem.productId = "gem";
        // Each listener callback becomes one AppProxy call. Product info fills missing fields with
        // empty strings, and id lists are passed as quoted JSON text.
        store.listener().onGotProductInfo(List.of(gem), true);
        store.listener().onTransactionFinished("gem", "t1", true);
        store.listener().onPendingTransaction(List.of("t2"));
        store.listener().onRestoreNonConsumableTransaction(List.of("vip"), true);
        assertEquals(List.of(
                "AppProxy.onGotSkuDetail(true,'[{\"productId\":\"gem\",\"name\":\"\",\"description\":\"\",\"currency\":\"\",\"price\":\"\"}]')",
                "AppProxy.onPurchaseResult('t1',true)", "AppProxy.onPendingOrder('[\"t2\"]')",
                "AppProxy.onRestoreNonConsumablePurchase('[\"vip\"]')"), js.subList(1, 5));
    }

    /** A cloud archive as a game registers it; it notes each call. */
    public static class Archive extends GameArchiveAdapter {
        /**
         * The adapter is registered as a class, so the test can reach what it records only through
         * this static list, which is cleared at the start of the test.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void init(Activity activity, GameServiceManager.InitCallback callback) {
            CALLS.add("init");
            // Init reports failure with the message offline; the SDK logs it, and later calls
            // still reach the adapter.
            callback.onResult(false, "offline");
        }

        @Override
        public void readArchive() {
            CALLS.add("read");
        }

        @Override
        public void saveArchive(byte[] data) {
            CALLS.add("save " + new String(data));
        }
    }

    @Test
    public void archiveCallsReachTheRegisteredAdapter() {
        Archive.CALLS.clear();
        GameServiceManager.registGameArchiveAdapter(Archive.class);
        SDKManager.enableLog(true);
        startAgreed();
        assertTrue(logs("_[K]_SDKManager").contains("Init GameServiceManager fail offline"));
        JavaScriptProxy.saveArchive("level=3");
        JavaScriptProxy.readArchive();
        assertEquals(List.of("init", "save level=3", "read"), Archive.CALLS);
    }

    @Test
    public void oppoCallsReachTheModuleOnlyWhenPresent() {
        startAgreed();
        SDKManager.enableLog(true);
        // Without the module the call is only logged and jumps stays 0; with available set, one
        // jump is counted. Both static fields are reset in finally for later tests.
        JavaScriptProxy.jumpLeisureSubject();
        assertEquals(0, OppoGameCenter.jumps);
        OppoGameCenter.available = true;
        try {
            JavaScriptProxy.jumpLeisureSubject();
            assertEquals(1, OppoGameCenter.jumps);
        } finally {
            OppoGameCenter.available = false;
            OppoGameCenter.jumps = 0;
        }
        JavaScriptProxy.loadOppoNative("cfg");
        JavaScriptProxy.closeOppoNativeAd("ad1");
        // Each bridge call is logged once under the Proxy tag, whether the module is present or
        // not.
        assertEquals(List.of("jumpLeisureSubject", "jumpLeisureSubject", "load oppo native ad cfg", "close oppo native ad ad1"), logs("_[K]_Proxy"));
    }

    @Test
    public void settingsTheGameCalls() {
        // Debug lines are dropped until logging is enabled, and format arguments are applied, so
        // only "shown 1" is logged.
        KLog.d("Test", "hidden");
        SDKManager.enableLog(true);
        KLog.d("Test", "shown %d", 1);
        assertEquals(List.of("shown 1"), logs("_[K]_Test"));

        PolicyManager.setUserAgreementUrl("https://game.example/terms");
        start();
        android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) dialog().findViewById(R.id.content)).getText();
        int at = text.toString().indexOf("《用户协议》");
        // Clicking the span over the six characters of 《用户协议》 starts an activity whose data is the
        // URL set above.
        text.getSpans(at, at + 6, android.text.style.ClickableSpan.class)[0].onClick(null);
        assertEquals("https://game.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());

        float density = activity.getResources().getDisplayMetrics().density;
        // dip2px adds 0.5 before truncating, so it rounds to the nearest pixel; px2dip turns the
        // result back into 10.
        assertEquals((int) (10 * density + 0.5f), Utils.dip2px(activity, 10));
        assertEquals(10, Utils.px2dip(activity, 10 * density));
        assertEquals(Utils.px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels), Utils.getScreenWidthWithDP(activity));
    }
}
