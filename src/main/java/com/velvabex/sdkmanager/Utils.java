/*
 * Static helpers that read app metadata, convert between dp and pixels, open URLs, and show a
 * timed tip dialog or a modal built with QMUI widgets. getAppIcon and the dialog helpers use the
 * game activity stored by SDKManager, so they need SDKManager.init first. Both dialogs are built
 * and shown on that activity's UI thread, so callers may call them from any thread.
 */
package com.velvabex.sdkmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class Utils {

    /**
     * Returns null on any exception, including when no game activity has been set yet.
     */
    public static Drawable getAppIcon() {
        PackageManager pm;
        try {
            pm = SDKManager.GAME_ACTIVITY.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(SDKManager.GAME_ACTIVITY.getApplicationContext().getPackageName(), 0);
            return info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppName(Application app) {
        String appName;
        PackageManager pm;
        try {
            pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource, and getString then throws, so null
            // is returned as for any other failure.
            int labelRes = info.applicationInfo.labelRes;
            appName = app.getResources().getString(labelRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at density
     * 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 1080 px at density 2.75 is 392.7, and adding 0.5 then truncating
     * gives 393 dp.
     */
    public static int px2dip(Context ctx, float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidthWithDP(Context ctx) {
        return px2dip(ctx, ctx.getResources().getDisplayMetrics().widthPixels);
    }

    public static int getScreenHeightWithDP(Context ctx) {
        return px2dip(ctx, ctx.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * An ActivityNotFoundException from startActivity, thrown when no app handles the URI, reaches
     * the caller.
     */
    public static void openBrowser(Context ctx, String url) {
        KLog.d("Utils", "open browser with url %s", url);
        Uri uri = Uri.parse(url);

        // 创建 Intent 对象，action 为 ACTION_VIEW，data 为 Uri 对象
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // 启动该 Intent
        ctx.startActivity(intent);
    }

    public static void showToast(String text) {
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(SDKManager.GAME_ACTIVITY)
                    .setTipWord(text)
                    .create();
            qmuiTipDialog.show();

            // Dismisses the tip on the main looper 1500 ms after it is shown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(qmuiTipDialog::dismiss, 1500);
        });
    }

    public interface ModalCallback {
        void onResult(boolean res);
    }

    public static void showModal(String title, String content, String confirmText, String cancelText, ModalCallback modalCallback) {
        KLog.d("Proxy", "showModal " + content);
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SDKManager.GAME_ACTIVITY)
                            .setTitle(title)
                            .setMessage(content);
                    // Neither outside touches nor the back key close this dialog, so only one of
                    // its buttons does.
                    builder.setCanceledOnTouchOutside(false);
                    builder.setCancelable(false);
                    // The cancel button, which reports false, is added only for non-empty
                    // cancelText, while confirm reports true; each button runs the callback before
                    // dismissing the dialog.
                    if (cancelText != null && cancelText.length() > 0) {
                        builder.addAction(0, cancelText, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                            modalCallback.onResult(false);
                            dialog.dismiss();
                        });
                    }
                    builder.addAction(0, confirmText, QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                        modalCallback.onResult(true);
                        dialog.dismiss();
                    })
                            .create()
                            .show();
                }
        );
    }

}
