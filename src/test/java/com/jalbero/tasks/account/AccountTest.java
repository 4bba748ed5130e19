package com.jalbero.tasks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.CertificationDialog;
import com.jalbero.tasks.dialog.HealthTipsDialog;
import com.jalbero.tasks.handler.GameSetting;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import calmevex.dialog.BindWechatDialog;
import calmevex.dialog.SettingDialog;
import calmevex.dialog.UnsubscribeDialog;
import calmevex.dialog.WebPageDialog;
import stubs.server.RecordedRequest;

/** The account, settings and compliance jobs, from the game's side. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private GamePlayer game;

    /**
     * A fresh player for each test keeps stored tokens and open dialogs from leaking between
     * tests.
     */
    @Before
    public void start() throws Exception {
        game = new GamePlayer();
    }

    @After
    public void stop() {
        game.stop();
    }

    /** WeChat on the handset: signed by someone else, so the opensdk's sendReq is refused; the code goes on waiting. */
    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A made-up signature is enough for the package manager to list WeChat as installed.
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(game.activity().getPackageManager()).installPackage(wechat);
    }

    /** The game's WXEntryActivity hands the auth code on. */
    private void wechatAnswers(String code) throws Exception {
        // This uses the same action and extra the game's WeChat entry broadcasts. Settling lets
        // the token, bind and toast work finish before the asserts.
        game.activity().sendBroadcast(new Intent("WX_ACCESS_TOKEN").putExtra("code", code));
        game.settle();
    }

    @Test
    public void bindingWechatBindsTheAccount() throws Exception {
        game.step("call openPage BindWechat");
        assertTrue(game.topDialog() instanceof BindWechatDialog);
        game.step("tap binding_wechat");
        // Without WeChat installed, the tap only shows a toast and closes the dialog.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(game.topDialog());

        installWechat();
        // The dialog is reopened through the call, because the failed tap closed the first one.
        game.step("call showBindingWeChat");
        game.step("tap binding_wechat");
        assertTrue(game.texts().contains("登录中"));
        wechatAnswers("c1");
        RecordedRequest access = game.server.getRequests("/sns/oauth2/access_token").get(0);
        // The access-token request carries the app id and the code exactly as it was received.
        assertEquals("wx_demo_app", access.param("appid"));
        assertEquals("c1", access.param("code"));
        RecordedRequest bind = game.server.getRequests("/ad-sdk/wechat-bind").get(0);
        assertEquals("stub-openid-c1", bind.param("open_id"));
        assertEquals("微信用户", bind.param("user_name"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNull(game.topDialog());
        assertEquals("stub-openid-c1", game.manager().getUserInfo().openid);
        // Both the local user info and the stub backend's record must hold the new openid.
        assertEquals("stub-openid-c1", game.server.getUserInfo(game.manager().getUserInfo().token).get("openid"));
        // A successful bind also submits the device.
        assertFalse(game.server.getRequests("/ad-sdk/submit-device").isEmpty());
        // A bound user is not offered the binding again.
        game.step("call openPage BindWechat");
        assertNull(game.topDialog());
    }

    @Test
    public void wechatOfAnotherAccountLogsIntoThatAccount() throws Exception {
        // The same WeChat account signed in on another phone first.
        URL other = new URL(game.server.getUrl() + "/ad-sdk/wechat-login?open_id=stub-openid-c2");
        // The token is fetched straight from the stub server before the game binds. This lets it
        // be compared with the account the game switches to.
        String token;
        try (Scanner in = new Scanner(other.openStream(), "UTF-8")) {
            // With "\\A" as the delimiter, the whole response is read as one piece, and the regex
            // pulls out the token value.
            token = in.useDelimiter("\\A").next().replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        }
        installWechat();
        game.step("call showBindingWeChat");
        game.step("tap binding_wechat");
        wechatAnswers("c2");
        // The bind is refused with code 401, so the game must fall back to a WeChat login with the
        // same openid.
        assertTrue(game.server.getRequests("/ad-sdk/wechat-bind").get(0).response.contains("\"code\":401"));
        List<RecordedRequest> logins = game.server.getRequests("/ad-sdk/wechat-login");
        RecordedRequest login = logins.get(logins.size() - 1);
        assertEquals("stub-openid-c2 微信用户", login.param("open_id") + " " + login.param("user_name"));
        // After the fallback login, both memory and storage must hold the other account's token.
        assertEquals(token, game.manager().getUserInfo().token);
        assertEquals(token, LYConfigUtils.getString(game.activity(), "user_token"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsubscribeClearsTheAccountData() throws Exception {
        game.step("call showCallbackDialog");
        assertTrue(game.texts().contains("确认注销"));
        game.step("tap cancel");
        // Cancel must leave the stored token untouched.
        assertFalse(LYConfigUtils.getString(game.activity(), "user_token").isEmpty());
        game.step("call showCallbackDialog");
        game.step("tap click");
        // Confirming does four things: it clears the stored token and the cached user info, marks
        // the user logged out, and drops the dialog's static instance.
        assertTrue(game.callbacks.contains("UnsubscribeListener.onUnsubscribed()"));
        assertEquals("", LYConfigUtils.getString(game.activity(), "user_token"));
        assertEquals("", LYConfigUtils.getString(game.activity(), "sdk_user_info"));
        assertTrue(game.manager().getUserInfo().isLogout);
        assertNull(UnsubscribeDialog.instance);
    }

    @Test
    public void settingsSwitchesReachTheScript() throws Exception {
        // Music 1 and voice 0 from the script set the two switches when the dialog opens.
        game.step("invoke 10017 {\"eval\":\"cb\",\"music\":1,\"voice\":0}");
        SettingDialog dialog = (SettingDialog) game.topDialog();
        assertTrue(dialog.musicSwitch.isChecked());
        assertFalse(dialog.soundSwitch.isChecked());
        // The stored settings map holds the sound flag as Boolean.FALSE, not as a number.
        assertEquals(Boolean.FALSE, GameSetting.getMusicEnable(game.activity()).get("sound"));
        // This drains earlier scripts, so only the scripts of the three clicks below are compared.
        game.newScripts();
        dialog.musicSwitch.performClick();
        dialog.soundSwitch.performClick();
        dialog.exitButton.performClick();
        game.settle();
        // One script is sent per click, in click order: music, sound, exit.
        assertEquals("[cb({\"type\":10017,\"msg\":-1}), cb({\"type\":10017,\"msg\":2}), cb({\"type\":10017,\"msg\":0})]",
                game.newScripts().toString());
        assertNull(game.topDialog());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() throws Exception {
        game.step("call showProtocol");
        WebPageDialog page = (WebPageDialog) game.topDialog();
        assertEquals("用户协议", page.titleText.getText().toString());
        // Each page must load the manager's own URL constant.
        assertEquals(LYGameTaskManager.protocolUrl, shadowOf(page.webView).getLastLoadedUrl());
        // The agreement page is closed first, so the privacy page becomes the top dialog.
        page.closeButton.performClick();
        game.step("call showPrivacy");
        page = (WebPageDialog) game.topDialog();
        assertEquals("隐私政策", page.titleText.getText().toString());
        assertEquals(LYGameTaskManager.privacyUrl, shadowOf(page.webView).getLastLoadedUrl());
    }

    private CertificationDialog.OnResultListener results() {
        return game.callback(CertificationDialog.OnResultListener.class);
    }

    private void type(String idName, String text) {
        ((EditText) game.find(idName)).setText(text);
    }

    @Test
    public void realNameFormSendsTheIdentityOnceADay() throws Exception {
        // showDialog returns true only when it actually shows the form.
        assertTrue(CertificationDialog.showDialog(game.activity(), results()));
        assertTrue(game.texts().contains("跳过认证"));
        type("et_real_name", "张三");
        // An 18-character ID number ending in X must be sent exactly as typed.
        type("et_id_card", "11010519491231002X");
        game.step("tap btn_left");
        RecordedRequest request = game.server.getRequests("/ad-sdk/certification").get(0);
        assertEquals("张三", request.param("real_name"));
        assertEquals("11010519491231002X", request.param("id_card"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(game.callbacks.contains("OnResultListener.onNextPage()"));
        assertNull(game.topDialog());
        // Once the identity has been sent successfully, the form is refused.
        assertFalse(CertificationDialog.showDialog(game.activity(), results()));
    }

    @Test
    public void realNameFormRefusesAnEmptyNameOrIdNumber() throws Exception {
        CertificationDialog.showDialog(game.activity(), results());
        // The name is checked before the ID number. Nothing reaches the backend until both are
        // filled and the form stays open.
        game.step("tap btn_left");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type("et_real_name", "张三");
        game.step("tap btn_left");
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(game.server.getRequests("/ad-sdk/certification").isEmpty());
        assertTrue(game.topDialog() instanceof CertificationDialog);
    }

    @Test
    public void healthTipsAfterThreeHoursThenEveryTenMinutes() throws Exception {
        // The total is 3 h plus 1 s, which is 10,801,000 ms and is shown below as 3时0分1秒.
        HealthTipsDialog.addHealthTime(game.activity(), 3 * 3600_000L + 1000);
        assertTrue(HealthTipsDialog.showDialog(game.activity(), results()));
        assertTrue(game.texts().toString(), game.texts().get(0).contains("累计在线3时0分1秒"));
        game.step("tap btn_right");
        assertTrue(game.callbacks.contains("OnResultListener.onNextPage()"));
        assertNull(game.topDialog());
        // Right after one tip, a second is refused, because no time has been added since.
        assertFalse(HealthTipsDialog.showDialog(game.activity(), results()));
    }

    @Test
    public void minorsAreStoppedAfterOneAndAHalfHours() throws Exception {
        // A ten-year-old certifies; the next login brings the backend's no_adult.
        CertificationDialog.showDialog(game.activity(), results());
        type("et_real_name", "李四");
        // This builds 6 + 4 + 8 = 18 digits, with a birth date of 1 January ten years before the
        // current year.
        type("et_id_card", "110105" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01010012");
        game.step("tap btn_left");
        // Only a fresh login fetches no_adult from the backend.
        LYUserCacheUtils.autoLogin(game.activity());
        game.settle();
        assertEquals(1, game.manager().getUserInfo().no_adult);
        // 5,400,000 ms is 1.5 h, and the extra second puts the total past the limit.
        HealthTipsDialog.addHealthTime(game.activity(), 5400_000L + 1000);
        assertTrue(HealthTipsDialog.showDialog(game.activity(), results()));
        assertTrue(game.texts().get(0).contains("1.5小时"));
        game.step("tap btn_right");
        // For a minor, the right button exits the game instead of going on.
        assertTrue(game.callbacks.contains("OnResultListener.onExit()"));
    }
}
