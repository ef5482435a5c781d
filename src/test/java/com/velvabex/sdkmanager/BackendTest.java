/*
 * Tests the real-name check, activation reporting and ad revenue against GameBackend, which
 * records each request it receives. GameBackend can also be set to fail the next request, or to
 * answer it with a given number. A test sets a user id through JavaScriptProxy, waits for the ID
 * form, fills it in and submits it, then reads the dialogs that follow or the recorded requests.
 * Answers need real time, so waitUntil polls for them, while timed follow-ups such as the
 * activation reports are reached by moving the main looper forward.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.backend.GameBackend;
import com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.event.EventManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The real-name check, ad tracking and ad revenue, against the backend stand-in. */
public class BackendTest extends HostTestBase {
    /**
     * Two ID numbers the backend treats differently: the first passes the check, the second leads
     * to the minors' notice.
     */
    private static final String ADULT_ID = "11010119900307123X";
    private static final String MINOR_ID = "110101201503071234";

    /**
     * The showing dialog counts as the ID form only once it has the submit button, which tells it
     * apart from toasts or notices.
     */
    private Dialog askForId(String userId) throws InterruptedException {
        JavaScriptProxy.setUserId(userId);
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_summit) != null);
        return dialog();
    }

    /** Fills in the ID dialog, submits it and returns the tip it then shows, or null once it closed. */
    private String submit(Dialog dialog, String name, String idCard) throws InterruptedException {
        // The tip is hidden first, so the wait ends only on a new tip or on the dialog closing; a
        // tip still visible from the last submit would end it at once.
        TextView tip = dialog.findViewById(R.id.tip);
        tip.setVisibility(View.INVISIBLE);
        ((EditText) dialog.findViewById(R.id.name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.idcard_input)).setText(idCard);
        dialog.findViewById(R.id.btn_summit).performClick();
        waitUntil(() -> tip.getVisibility() == View.VISIBLE || !dialog.isShowing());
        return dialog.isShowing() ? tip.getText().toString() : null;
    }

    /**
     * Query strings of the activation and key-action reports, in the order received; auth and
     * revenue requests are left out.
     */
    private static List<String> reports() {
        return GameBackend.received().stream().filter(r -> r.path.equals("/default/put/reportAndroid"))
                .map(r -> r.query).collect(Collectors.toList());
    }

    @Test
    public void anAdultIsVerifiedAndActivationIsReportedLater() throws Exception {
        Recorder recorder = new Recorder();
        EventManager.addEventAdapter(recorder);
        startAgreed();
        ByteDanceAdTracking.setAppId("ocean-1");
        Dialog dialog = askForId("u1");
        // setUserId both stores the id in SDKManager and passes it to the event adapters, seen by
        // the recorder as user u1.
        assertEquals("u1", SDKManager.getUserId());
        assertTrue(recorder.calls.contains("user u1"));
        // An empty name and an ID that is too short each get their own tip and keep the dialog
        // open; only the valid pair closes it.
        assertEquals("提示：请输入真实姓名", submit(dialog, "", ADULT_ID));
        assertEquals("提示：身份证格式错误", submit(dialog, "张三", "1101011990"));
        assertEquals(null, submit(dialog, "张三", ADULT_ID));
        assertTrue(texts(waitForDialog("认证成功！")).contains("认证成功！"));
        // The last request received is the auth call. Its body carries user id, name and ID, and
        // its appid is DefaultAppId because this test sets none.
        GameBackend.Received auth = GameBackend.received().get(GameBackend.received().size() - 1);
        assertEquals("{\"userId\":\"u1\",\"name\":\"张三\",\"idcard\":\"" + ADULT_ID + "\"}", auth.body.toString());
        assertEquals("DefaultAppId", auth.appid);

        // Activation is reported ten seconds after the check: nothing at 9 s, then two reports at
        // 10 s, event types 1 and 2, each with an AppLog entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(reports().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> reports().size() == 2 && logs("AppLog").size() == 2);
        assertEquals(List.of("oaid=&uid=u1&event_type=1", "oaid=&uid=u1&event_type=2"), reports());
        // AppLog starts with the app id given to ByteDanceAdTracking before the check.
        assertTrue(logs("AppLog").get(0).startsWith("init appId=ocean-1 channel=官方"));
        assertEquals("register method=Android success=true", logs("AppLog").get(1));

        // Setting the verified user again sends getUserAuth to the backend but opens no new
        // dialog: a second later the success toast is still the latest.
        Dialog toast = dialog();
        JavaScriptProxy.setUserId("u1");
        waitUntil(() -> GameBackend.received().get(GameBackend.received().size() - 1).path.endsWith("getUserAuth"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(toast, dialog());
    }

    @Test
    public void aMinorAcceptsTheNoticeAndIsStoppedOutsideTheHour() throws Exception {
        // The backend clock is fixed so that the minor's entry falls in a period the check
        // forbids, as the stop dialog then shows.
        GameBackend.setNow(ZonedDateTime.of(2026, 12, 14, 10, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        startAgreed();
        submit(askForId("kid"), "小明", MINOR_ID);
        Dialog notice = waitForDialog(RuntimeEnvironment.getApplication().getString(R.string.young_agreement));
        tap(notice, "我同意防沉迷限制进入游戏");
        Dialog stop = waitForDialog("当前时间段禁止未成年人游戏");
        assertTrue(texts(stop).contains("退出游戏"));
        // The stop dialog offers both leaving and re-verifying; choosing 重新认证 reopens the ID form.
        tap(stop, "重新认证");
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_summit) != null);
        assertTrue(reports().isEmpty());
    }

    @Test
    public void refusedAndFailedAuthenticationsKeepTheDialog() throws Exception {
        startAgreed();
        Dialog dialog = askForId("u2");
        String failed = "提示：认证失败。请如实填写认证信息。";
        // A well-formed ID that the backend refuses, a forced answer of 11 and a failed request
        // all show the same tip and keep the dialog; after that the adult ID passes.
        assertEquals(failed, submit(dialog, "张三", "110101199013071234"));
        GameBackend.answerNext(11);
        assertEquals(failed, submit(dialog, "张三", ADULT_ID));
        GameBackend.failNext();
        assertEquals(failed, submit(dialog, "张三", ADULT_ID));
        assertEquals(null, submit(dialog, "张三", ADULT_ID));
    }

    @Test
    public void aFailedOrUnreadableAnswerOffersARetry() throws Exception {
        startAgreed();
        // A failed request and an answer of 0 bring up two different retry dialogs; 重试 in either
        // one reopens the ID form.
        GameBackend.failNext();
        JavaScriptProxy.setUserId("u3");
        tap(waitForDialog("连接用户认证服务器失败，请重试"), "重试");
        waitUntil(() -> dialog().findViewById(R.id.btn_summit) != null);
        GameBackend.answerNext(0);
        JavaScriptProxy.setUserId("u3");
        tap(waitForDialog("获取用户认证信息失败，请重试"), "重试");
        waitUntil(() -> dialog().findViewById(R.id.btn_summit) != null);
    }

    @Test
    public void keyActionsAndRewardsAreReportedOnceActivated() throws Exception {
        startAgreed();
        // A key action sent before activation is not reported: after activation only the two
        // activation reports are present.
        JavaScriptProxy.reportKeyAction("too_early");
        submit(askForId("u4"), "张三", ADULT_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> reports().size() == 2);
        // Without an argument the report has no key_action field; with one, the field is appended
        // to the query.
        JavaScriptProxy.reportKeyAction();
        waitUntil(() -> reports().size() == 3);
        JavaScriptProxy.reportKeyAction("level_5");
        waitUntil(() -> reports().size() == 4);
        // A rewarded view reports event type 3 and logs an AppLog purchase of type AWARD.
        JavaScriptProxy.showRewardVideoAd("ok", "done");
        waitUntil(() -> reports().size() == 5 && logs("AppLog").size() == 2);
        assertEquals(List.of("oaid=&uid=u4&event_type=25", "oaid=&uid=u4&event_type=25&key_action=level_5",
                "oaid=&uid=u4&event_type=3"), reports().subList(2, 5));
        assertTrue(logs("AppLog").get(1).startsWith("purchase type=AWARD name=Video id=1 num=1 channel=Video"));
        assertEquals("", AdTracking.readChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void reportToServerAnswersDataOrAnError() throws Exception {
        startAgreed();
        List<Integer> answers = new ArrayList<>();
        // The callback gets 0 for a normal answer, -1 when the backend answers 3, and -2 when the
        // request fails.
        AdTracking.reportToServer(25, answers::add);
        waitUntil(() -> answers.size() == 1);
        GameBackend.answerNext(3);
        AdTracking.reportToServer(25, answers::add);
        waitUntil(() -> answers.size() == 2);
        GameBackend.failNext();
        AdTracking.reportToServer(25, answers::add);
        waitUntil(() -> answers.size() == 3);
        assertEquals(List.of(0, -1, -2), answers);
    }

    @Test
    public void everyShownAdReportsItsRevenueWithItsType() throws Exception {
        startAgreed();
        // Revenue reports carry this app id in place of DefaultAppId.
        SDKManager.setVelvabexAppid("app-42");
        JavaScriptProxy.setUserId("u5");
        JavaScriptProxy.showRewardVideoAd("ok", "done");
        JavaScriptProxy.showFullScreenVideoAd();
        JavaScriptProxy.showInterstitialAd();
        JavaScriptProxy.showBanner(0, 0, 320, 50);
        JavaScriptProxy.showNativeAd(0, 0, 320, 200);
        List<String> types = new ArrayList<>();
        // The five reports can arrive in any order, so the list is rebuilt on each poll and sorted
        // only once all five are in. Each report is also checked for app id, user id and ecpm 125.
        waitUntil(() -> {
            types.clear();
            for (GameBackend.Received r : GameBackend.received()) {
                if (!r.path.equals("/default/user/videoAd")) continue;
                assertEquals("app-42", r.appid);
                assertEquals("u5", r.body.optString("userId"));
                assertEquals(125, r.body.optInt("ecpm"));
                types.add(r.body.optString("adType"));
            }
            return types.size() == 5;
        });
        types.sort(null);
        assertEquals(List.of("BannerAd", "FullScreenVideoAd", "InterstitialAd", "NativeAd", "RewardVideoAd"), types);
        assertFalse(types.contains("Invalid"));
    }
}
