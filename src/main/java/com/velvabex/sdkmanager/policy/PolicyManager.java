/*
 * Gets the user's consent to the user agreement and privacy policy, and reports it through
 * Callback. Consent comes either from a local non-cancelable dialog with tappable links or from an
 * adapter class loaded by name. The two policy URLs are static fields read when a link is tapped,
 * so setters called after the dialog is built still take effect. verifyId hands the stored user id
 * to PolicyVerifyId to start the real-name check.
 */
package com.velvabex.sdkmanager.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class PolicyManager {

    public interface Callback {
        void onResult(boolean consent);
    }

    private static String USER_AGREEMENT_URL = "https://policy.example/EXTRAFILE/yhxy.html";

    private static String PRIVACY_POLICY_URL = "https://policy.example/EXTRAFILE/privacy.html";

    public static void setUserAgreementUrl(String url) {
        USER_AGREEMENT_URL = url;
    }

    public static void setPrivacyPolicyUrl(String url) {
        PRIVACY_POLICY_URL = url;
    }

    private static final String TAG = "PolicyManager";

    /**
     * isLocalDialog chooses the in-app dialog; otherwise consent comes from the adapter. The
     * callback may run later from a button or adapter listener, or never if the adapter class
     * fails to load or reports a result code of zero.
     */
    public static void showPolicy(boolean isLocalDialog, Activity activity, Callback callback) {

        if (isLocalDialog) {

            // With either URL empty there is nothing to link to, so consent is granted at once and
            // no dialog is shown.
            if (USER_AGREEMENT_URL.length() > 0 && PRIVACY_POLICY_URL.length() > 0) {
                activity.runOnUiThread(() -> {
                    final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
                    dialog.setContentView(R.layout.dialog_policy);
                    // Neither a back press nor an outside tap closes the dialog, so the user must
                    // press one of the two buttons, and each button reports a result.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    final Button disagree = dialog.findViewById(R.id.disagree);
                    final Button agree = dialog.findViewById(R.id.agree);
                    String cnContent = activity.getResources().getString(R.string.user_agreement);
                    try {
                        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        // Packages whose name ends in .mi get a text variant without contact
                        // information.
                        boolean isForXiaoMi = info.packageName.endsWith(".mi");
                        if (isForXiaoMi) {
                            cnContent = activity.getResources().getString(R.string.user_agreement_without_contact_infomation);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    final SpannableString ssContent = new SpannableString(cnContent);
                    // Precondition: the text must contain this bracketed title. Its six
                    // characters, brackets included, form the span range idx to idx + 6; for
                    // example, idx 10 covers characters 10 through 15. The privacy title below
                    // uses the same range rule.
                    int idx = cnContent.indexOf("《用户协议》");
                    ssContent.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The static URL is read when the link is tapped, not when the dialog
                            // is built.
                            Utils.openBrowser(activity,USER_AGREEMENT_URL);
                        }
                    }, idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssContent.setSpan(new BackgroundColorSpan(Color.WHITE), idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")), idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    idx = cnContent.indexOf("《隐私政策》");
                    ssContent.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Utils.openBrowser(activity,PRIVACY_POLICY_URL);
                        }
                    }, idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssContent.setSpan(new BackgroundColorSpan(Color.WHITE), idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")), idx, idx + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // Normal alignment is applied across the whole text, from 0 to its length.
                    ssContent.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final TextView tv = dialog.findViewById(R.id.content);
                    tv.setText(ssContent);
                    // Without LinkMovementMethod the TextView never passes taps to the
                    // ClickableSpans. The transparent highlight hides the default press highlight
                    // on a tapped link.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setHighlightColor(Color.TRANSPARENT);

                    agree.setOnClickListener(v -> {
                        dialog.dismiss();
                        callback.onResult(true);
                    });
                    disagree.setOnClickListener(v -> {
                        dialog.dismiss();
                        callback.onResult(false);
                    });
                });
            } else {
                callback.onResult(true);
            }

        } else {

            try {
                // The adapter is loaded by name, so this module builds without it. If loading
                // fails, only the stack trace is printed and the callback is never called.
                PolicyAdapter adapter = (PolicyAdapter) Class.forName("com.velvabex.googleservice.GooglePolicyAdapter").newInstance();

                adapter.showOrRequest(activity, (resultCode, message) -> {
                    KLog.d(TAG, "Policy result %d %s", resultCode, message);
                    // A positive code means consent, a negative code opens a retry dialog, and
                    // zero is ignored.
                    if (resultCode > 0) {
                        //Success
                        callback.onResult(true);
                    } else if (resultCode < 0) {
                        //Policy Fail, add retry
                        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(activity)
                                .setTitle(activity.getString(R.string.tip_title))
                                .setMessage(activity.getString(R.string.policy_error));
                        dialogBuilder.setCanceledOnTouchOutside(false);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.addAction(0, activity.getString(R.string.tryagain), QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            // Retry restarts the whole flow with the same arguments, which loads a
                            // fresh adapter instance.
                            showPolicy(isLocalDialog, activity, callback);
                            dialog.dismiss();
                        });
                        QMUIDialog dialog = dialogBuilder.create();
                        dialog.show();
                    }
                });
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }

        }
    }

    public static void verifyId() {

        // Reads the saved user id from MMKV and starts the server-side real-name check.
        Activity activity = SDKManager.getGameActivity();
        final String userId = SDKManager.getMMKV().getString(Constants.USER_ID, "");

        PolicyVerifyId.checkPlayerID(activity, userId);

    }

}
