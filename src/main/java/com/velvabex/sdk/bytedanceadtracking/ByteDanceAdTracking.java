/*
 * Reports activation, registration, purchase and key-action events to the SDK server through
 * AdTracking, then forwards the first three to the ByteDance AppLog SDK when the server answers 0.
 * reportInit is the entry point: it sets the inited flag that every other report checks, and its
 * callback starts AppLog and sends the first registration. The channel used by AppLog comes from
 * HumeSDK, and the AppLog app id must be set through setAppId before activation or AppLog is never
 * initialised.
 */
package com.velvabex.sdk.bytedanceadtracking;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.adtracking.AdTrackingAdapter;

public class ByteDanceAdTracking extends AdTrackingAdapter {

    private static final String TAG = "ByteDanceAdTracking";

    /**
     * Set at the start of reportInit, before the server answers, so later reports are sent even if
     * activation failed.
     */
    private boolean inited = false;

    /**
     * Static, so it is shared by all instances; the empty default makes reportInitToOceanEngine
     * return without initialising AppLog.
     */
    private static String OceanEngineAppId = "";

    public static void setAppId(String appid) {
        OceanEngineAppId = appid;
    }

    @Override
    public void reportInit() {
        if (!inited) {
            inited = true;
            // Type 1 is activation; registration is reported as "Android" and true whatever the
            // activation code.
            AdTracking.reportToServer(1, code -> {
                KLog.d(TAG, "上报激活：" + code);
                if (code == 0) {
                    reportInitToOceanEngine();
                }
                reportRegister("Android",true);
            });
        }
    }

    @Override
    public void reportRegister(String methodName,boolean register) {
        if (inited) {
            // Type 2 is registration; it is forwarded only when the server returns 0.
            AdTracking.reportToServer(2, code -> {
                KLog.d(TAG, "上报注册：" + code);
                if (code == 0) {
                    reportRegisterToOceanEngine(methodName,register);
                }
            });
        }
    }

    @Override
    public void reportPurchase(String productId, boolean isPurchase) {
        if (inited) {
            // Type 3 is purchase, forwarded only on code 0.
            AdTracking.reportToServer(3, code -> {
                KLog.d(TAG, "上报付费：" + code);
                if (code == 0) {
                    reportPurchaseToOceanEngine(productId, isPurchase);
                }
            });
        }
    }

    @Override
    public void reportKeyAction(String eventName) {

        if (inited) {
            // Type 25 is a key action; a null event name is sent as "" and nothing is forwarded to
            // AppLog.
            AdTracking.reportToServer(25, eventName == null ? "" : eventName, code -> {
                KLog.d(TAG, "上报关键行为：" + code);
            });
        }
    }

    /**
     * 读取渠道
     *
     * @param context application
     * @return 渠道
     */
    @Override
    public String readChannel(Application context) {
        return HumeSDK.getChannel(context);
    }

    // ==================字节跳动的上报接口================

    /**
     * 初始化巨量引擎SDK，未设置OceanEngineAppId时不做处理。
     * 渠道为空时使用"官方"。
     */
    private void reportInitToOceanEngine() {
        if(!inited){
            return ;
        }
        if (OceanEngineAppId.equals("")) {
            return;
        }
        String channel = readChannel(SDKManager.getGameActivity().getApplication());
        // An empty channel from HumeSDK falls back to "官方".
        if (channel.equals("")) {
            channel = "官方";
        }
        InitConfig config = new InitConfig(OceanEngineAppId, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(SDKManager.getGameActivity().getApplication(), config);
        inited = true;
        KLog.d(TAG, "上报激活：巨量引擎SDK (appid:" + OceanEngineAppId + " channel:" + channel + ")");
    }

    /**
     * 注册上报结果
     *
     * @param methodName 注册方式
     * @param isRegister 注册结果
     */
    private void reportRegisterToOceanEngine(String methodName, boolean isRegister) {
        if (inited) {
            GameReportHelper.onEventRegister(methodName, isRegister);
            KLog.d(TAG, "上报注册：巨量引擎SDK");
        }
    }

    /**
     * 付费上报
     *
     * @param productIdentifier 商品唯一标识
     * @param isSuccess         购买是否成功
     */
    private void reportPurchaseToOceanEngine(String productIdentifier, boolean isSuccess) {
        if (inited) {
            KLog.d(TAG, "上报付费：巨量引擎SDK");
            // Only the product id and the success flag vary; every other argument is fixed.
            GameReportHelper.onEventPurchase("AWARD", productIdentifier, "1", 1, "Video", "Video", isSuccess, 1);
        }
    }

}
