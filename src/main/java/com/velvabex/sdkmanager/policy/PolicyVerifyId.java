/*
 * Runs the real-name and minor play-time check for the current user against a remote service.
 * checkPlayerID asks whether the user is already verified. If not, showIDInput collects a name and
 * ID number, and uploadPlayerRealNameAuth submits them. Both successful replies fill the same
 * three static fields, which hold the age, the server clock offset and the allowed-day flag.
 * onGotPlayerAge then schedules the activation report for adults or starts the recurring play-time
 * check for minors. Network and parse failures show non-cancelable retry dialogs that repeat the
 * same request.
 */
package com.velvabex.sdkmanager.policy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyVerifyId {

    private static final String TAG = "PolicyVerifyId";

    /**
     * Shared state written by each successful server reply and read by onGotPlayerAge and the
     * play-time timer. TIME_GAP is server time minus local time, in milliseconds.
     */
    private static boolean IS_YOUNG_DAY;
    private static int PLAYER_AGE;
    private static long TIME_GAP;

    private interface RealNameAuthCallback {
        void onResult(int result);
    }

    /**
     * Code 0 means the user already passed verification and the reply carries the age data; any
     * other code opens the ID input dialog.
     */
    public static void checkPlayerID(Activity activity, String uid) {

        JSONObject data = new JSONObject();
        try {
            data.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.httpPostWithAppid("https://api.example/default/user/getUserAuth", data, new HttpUtils.HttpListener() {

            @Override
            public void onSuccess(JSONObject response) {
                KLog.d(TAG, response.toString());

                try {
                    boolean verified = response.getInt("code") == 0;
                    if (verified) {
                        JSONObject res = response.getJSONObject("data");
                        PLAYER_AGE = res.getInt("age");
                        // The offset lets the timer use server time: if the server reports a time
                        // 1,000 ms later than the device clock, TIME_GAP is 1000 and is added to
                        // each local reading.
                        TIME_GAP = res.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = res.getBoolean("canPlay");
                        onGotPlayerAge();
                    } else {
                        showIDInput(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(() -> {
                        final QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(activity)
                                .setTitle("提示")
                                .setMessage("获取用户认证信息失败，请重试");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.addAction(0, "重试", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                            checkPlayerID(activity,uid);
                            dialog1.dismiss();
                        });
                        dialog.create().show();
                    });
                }
            }

            @Override
            public void onFail(JSONObject response) {
                // A failed request gets the same retry loop as a parse error.
                activity.runOnUiThread(() -> {
                    final QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage("连接用户认证服务器失败，请重试");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.addAction(0, "重试", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                        checkPlayerID(activity,uid);
                        dialog1.dismiss();
                    });
                    dialog.create().show();
                });
            }
        });
    }

    /**
     * Minors go to the recurring play-time check. Adults trigger the activation report after a
     * delay stored in MMKV in seconds, defaulting to 10, so 10 becomes 10 * 1000L = 10000 ms on
     * the main looper.
     */
    private static void onGotPlayerAge() {
        if (PLAYER_AGE < 18) {
            checkPlayTime();
        } else {
            int delay = SDKManager.getMMKV().getInt(Constants.ADTRACKING_DELAY_TIME, 10);
            KLog.d("Proxy", "上报激活 延迟"+delay+"秒");
            new Handler(Looper.getMainLooper()).postDelayed(AdTracking::reportInit, delay * 1000L);
        }
    }

    /**
     * Checks immediately and then every 10,000 ms on a Timer thread. The timer keeps running while
     * play is allowed and is cancelled at the first failed check, so the modal appears once.
     * Choosing re-verification opens the ID dialog, and a successful submission starts a new timer
     * through onGotPlayerAge.
     */
    private static void checkPlayTime() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                // Local time shifted by TIME_GAP gives the server's clock, so a wrong device clock
                // does not change the hour being tested.
                cal.setTime(new Date(System.currentTimeMillis() + TIME_GAP));
                // minors may only play during the 20:00 hour on allowed days
                boolean inTime = cal.get(Calendar.HOUR_OF_DAY) == 20 && IS_YOUNG_DAY;
                if (!inTime) {
                    timer.cancel();
                    Utils.showModal("提示", "根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，当前时间段禁止未成年人游戏。", "退出游戏", "重新认证", exit -> {
                        if (exit) {
                            SDKManager.exitApplication();
                        } else {
                            showIDInput(SDKManager.getGameActivity());
                        }
                    });
                }
            }
        }, 0, 10000);
    }

    /**
     * The dialog cannot be cancelled and is dismissed only after the server accepts the
     * submission; each failure keeps it open and shows a tip.
     */
    private static void showIDInput(Activity activity) {
        SDKManager.runOnUIThread(() -> {
            final Dialog dialog = new Dialog(activity, R.style.custom_dialog);

            dialog.setContentView(R.layout.dialog_verify_id);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            final TextView tip = dialog.findViewById(R.id.tip);
            final Button summitButton = dialog.findViewById(R.id.btn_summit);
            final EditText nameInput = dialog.findViewById(R.id.name_input);
            final EditText idcardInput = dialog.findViewById(R.id.idcard_input);


            // Touching either field hides the previous tip. Returning false lets the touch
            // continue to normal focus and cursor handling.
            nameInput.setOnTouchListener((v, event) -> {
                tip.setVisibility(View.INVISIBLE);
                return false;
            });

            idcardInput.setOnTouchListener((v, event) -> {
                tip.setVisibility(View.INVISIBLE);
                return false;
            });

            nameInput.selectAll();
            nameInput.requestFocus();

            summitButton.setOnClickListener(v -> {
                String name = nameInput.getText().toString();
                String idCard = idcardInput.getText().toString();

                // The name is checked first, then the ID must be exactly 18 characters. Any other
                // length, such as 15, shows the format tip and sends no request.
                if (name.length() > 0) {
                    if (idCard.length() == 18) {
                        // Volley answers on the main thread, so the callback may touch the
                        // dialog views.
                        uploadPlayerRealNameAuth(name, idCard, result -> {
                            // Any nonzero code, whether -1, -2 or -3, shows the same failure tip.
                            if (result == 0) {
                                dialog.dismiss();
                            } else {
                                tip.setText("提示：认证失败。请如实填写认证信息。");
                                tip.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        tip.setText("提示：身份证格式错误");
                        tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    tip.setText("提示：请输入真实姓名");
                    tip.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    /**
     * Reports 0 when the data is accepted, -2 for server code 1, -3 for code 11, and -1 for any
     * other code, a JSON error or a failed request.
     */
    private static void uploadPlayerRealNameAuth(String name, String idCard, RealNameAuthCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", SDKManager.getMMKV().getString(Constants.USER_ID, ""));
            data.put("name", name);
            data.put("idcard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.httpPostWithAppid("https://api.example/default/user/auth", data, new HttpUtils.HttpListener() {

            @Override
            public void onSuccess(JSONObject response) {
                KLog.d("PlayerCheck", response.toString());
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject res = response.getJSONObject("data");
                        PLAYER_AGE = res.getInt("age");
                        TIME_GAP = res.getLong("timestamp") - System.currentTimeMillis();
                        IS_YOUNG_DAY = res.getBoolean("canPlay");
                        // The dialog closes before the follow-up runs. Minors first see the
                        // restriction notice and reach onGotPlayerAge through its callback; adults
                        // get a toast and go there at once.
                        callback.onResult(0);

                        if (PLAYER_AGE < 18) {
                            Utils.showModal("防止沉迷限制提示", SDKManager.getGameActivity().getString(R.string.young_agreement), "我同意防沉迷限制进入游戏", "", it -> onGotPlayerAge());
                        } else {
                            Utils.showToast("认证成功！");
                            onGotPlayerAge();
                        }
                    } else if (response.getInt("code") == 1) {
                        callback.onResult(-2);
                    } else if (response.getInt("code") == 11) {
                        callback.onResult(-3);
                    } else {
                        callback.onResult(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(-1);
                }
            }

            @Override
            public void onFail(JSONObject response) {
                callback.onResult(-1);
            }
        });
    }

}
