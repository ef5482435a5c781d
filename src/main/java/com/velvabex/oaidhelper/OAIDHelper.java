/*
 * Fetches the device OAID through the MdidSdkHelper SDK and always answers through
 * OpenIdHelper.Callback, with an empty id when anything fails. On the first successful call it
 * loads the native library and initialises a certificate read from the app's assets; later calls
 * skip that step. The answer comes either from the SDK's supplier listener or directly from the
 * result-code branches below.
 */
package com.velvabex.oaidhelper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.common.OpenIdHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// 工具类
public class OAIDHelper {

    private static final String TAG="OAIDHelper";

    /**
     * Becomes true only when InitCert succeeds, so a failed certificate setup is tried again on
     * the next call.
     */
    private static boolean isCertInit;

    public static void getOAID(Context context, OpenIdHelper.Callback callback){
        if (!isCertInit) {
            try {
                System.loadLibrary("msaoaidsec");
                KLog.d(TAG,"SDK Version %d",MdidSdkHelper.SDK_VERSION_CODE);
                // The asset name is the package name plus ".cert.pem", e.g. "a.b" gives
                // "a.b.cert.pem"; an unreadable asset yields an empty PEM string.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context,context.getApplicationContext().getPackageName()+".cert.pem"));
                if (!isCertInit) {
                    KLog.w(TAG,"getDeviceIds: cert init failed");
                }
            } catch (RuntimeException | UnsatisfiedLinkError exception) {
                exception.printStackTrace();
                // A runtime exception or a missing native library during setup still answers the
                // caller, with an empty OAID, and skips the SDK call.
                callback.onResult("","");
                return;
            }
        }
        // Set before InitSdk so the limit applies to this request.
        MdidSdkHelper.setGlobalTimeout(5000L);
        // 1008610：同步返回结果
        // 1008611：不支持的设备厂商
        // 1008612：不支持的设备
        // 1008613：加载配置文件出错
        // 1008614：获取接口是异步的，结果会在回调中返回
        // 1008615：SDK调用出错
        // 1008616：初始化还未成功或证书校验失败
        int mdidInitResult = MdidSdkHelper.InitSdk(context, KLog.enaleLog(), supplier -> {
            if (supplier == null) {
                KLog.w(TAG,"onSupport: supplier is null");
                callback.onResult("","");
            }else{
                callback.onResult(supplier.getOAID(),"");
            }
        });
        // The error codes answer with an empty OAID here, while the sync and async codes leave the
        // answer to the supplier listener above.
        if (mdidInitResult == 1008616){
            KLog.w(TAG,"cert not init or check not pass");
            callback.onResult("","");
        }else if (mdidInitResult == 1008612){
            KLog.w(TAG,"device not supported");
            callback.onResult("","");
        }else if (mdidInitResult == 1008613){
            KLog.w(TAG,"failed to load config file");
            callback.onResult("","");
        }else if(mdidInitResult == 1008611){
            KLog.w(TAG,"manufacturer not supported");
            callback.onResult("","");
        }else if(mdidInitResult == 1008615){
            KLog.w(TAG,"sdk call error");
            callback.onResult("","");
        }else if (mdidInitResult==1008614){
            KLog.d(TAG,"result delay (async)");
        }else if(mdidInitResult==1008610){
            KLog.d(TAG,"result ok (sync)");
        }else{
            KLog.w(TAG,"getDeviceIds: unknown code: " + mdidInitResult);
        }
    }

    /**
     * Returns "" when the asset cannot be opened or read.
     */
    private static String loadPemFromAssetFile(Context context,String assetsCerName) {
        String result = "";
        try {
            InputStream in = context.getAssets().open(assetsCerName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back to keep the PEM
                // layout.
                sb.append(line).append('\n');
            }
            result = sb.toString();
        } catch (IOException e) {
            KLog.e(TAG,"loadPemFromAssetFile failed");
        }
        return result;
    }

}
