/*
 * Robolectric tests for the account flow: starting against a fake account server, logging in,
 * registering, logging out, deleting the account, paying for VIP, and the settings sub-screens.
 * Account calls run on a background thread, so tests wait for cached login data before opening
 * settings.
 */
package com.dravetix.touping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.net.net.constants.FeatureEnum;
import com.dravetix.touping.ui.AboutUsActivity;
import com.dravetix.touping.ui.LoginActivity;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.ui.RegisterActivity;
import com.dravetix.touping.ui.SettingActivity;
import com.dravetix.touping.ui.SkillHelpActivity;
import com.dravetix.touping.ui.SuggestActivity;
import com.dravetix.touping.ui.UserAgreementActivity;
import com.dravetix.touping.ui.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /** Opens settings from the local tab once the start's account calls are answered. */
    private SettingActivity settings() throws Exception {
        MainActivity main = launchMain();
        // Login data is cached only after the background configs or login call returns; opening
        // settings earlier could show the state from before start.
        waitFor(() -> CacheUtils.getLoginData() != null);
        click(main.getCunrentFragment().getView(), R.id.iv_setting);
        return next(main, SettingActivity.class);
    }

    private SettingActivity loggedInSettings() throws Exception {
        // The account must exist on the server and be stored locally before launch, so the start
        // logs in with it.
        server.accounts.put("alice", "pw");
        CacheUtils.setUserNamePassword("alice", "pw");
        return settings();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm() {
        // Presses the positive button of the most recent AlertDialog, which the logout and delete
        // flows show before acting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startMakesDeviceUserAndLoadsConfigsOrStoredLogin() throws Exception {
        // A first start with no stored account registers the device id and loads configs that
        // require payment.
        launchMain();
        waitFor(() -> CacheUtils.getLoginData() != null);
        assertEquals(CacheUtils.getDeviceId(), server.devices.iterator().next());
        assertTrue(CacheUtils.isNeedPay());

        // Paid on the server before the second start, so the stored login brings back data that
        // unlocks casting.
        server.markPaid("alice");
        loggedInSettings();
        // Waits because the login from the second start finishes on the background thread.
        waitFor(() -> CacheUtils.canUse(FeatureEnum.TOUPING));
        assertTrue(CacheUtils.canUse(FeatureEnum.TOUPING));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        server.accounts.put("alice", "pw");
        SettingActivity settings = settings();
        assertEquals("登录", text(settings.getWindow().getDecorView(), R.id.tv_id));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_logout).getVisibility());
        click(settings, R.id.tv_id);
        LoginActivity login = next(settings, LoginActivity.class);
        // Toasts follow LoginActivity's check order: name first, then password, then the server's
        // answer.
        click(login, R.id.btn_login);
        toast("用户名不能为空");
        type(login, R.id.et_phone, "alice");
        click(login, R.id.btn_login);
        toast("密码不能为空");
        type(login, R.id.et_password, "bad");
        click(login, R.id.btn_login);
        toast("登录失败，请检查用户名和密码");
        // A wrong password neither logs in nor closes the login screen.
        assertFalse(CacheUtils.isLogin() || login.isFinishing());

        type(login, R.id.et_password, "pw");
        click(login, R.id.btn_login);
        toast("登录成功");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("帐号:alice", text(settings.getWindow().getDecorView(), R.id.tv_id));
    }

    @Test
    public void registerChecksFieldsThenSettingsShowsAccount() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.iv_head);
        LoginActivity login = next(settings, LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // Each row is a field id name, the value to type, and the toast the click before typing
        // must show. Trace: the empty form gives the name toast, then the password toast, then the
        // confirmation toast, then "pw2" against "pw1" gives the mismatch toast, after which "pw1"
        // is typed and the final click succeeds.
        String[][] steps = {{"et_phone", "bob", "用户名不能为空"}, {"et_password", "pw1", "密码不能为空"},
                {"et_password2", "pw2", "确认密码不能为空"}, {"et_password2", "pw1", "两次输入的密码不一致"}};
        for (String[] step : steps) {
            click(register, R.id.btn_login);
            toast(step[2]);
            // Ids are looked up by name because the rows hold strings.
            type(register, register.getResources().getIdentifier(step[0], "id", register.getPackageName()), step[1]);
        }
        click(register, R.id.btn_login);
        toast("注册登录成功");
        assertTrue(register.isFinishing() && "pw1".equals(server.accounts.get("bob")));
        // Hands the register screen's RESULT_OK to LoginActivity by hand, which then finishes too.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals("帐号:bob", text(settings.getWindow().getDecorView(), R.id.tv_id));
        assertEquals("普通用户", text(settings.getWindow().getDecorView(), R.id.tv_vip_status));
    }

    @Test
    public void exitLoginAfterConfirm() throws Exception {
        SettingActivity settings = loggedInSettings();
        click(settings, R.id.llExit);
        // Logout asks for confirmation first; afterwards the configs again require payment.
        confirm();
        assertFalse(CacheUtils.isLogin());
        assertEquals("登录", text(settings.getWindow().getDecorView(), R.id.tv_id));
        assertTrue(CacheUtils.isNeedPay());
    }

    @Test
    public void deleteAccountChecksPassword() throws Exception {
        SettingActivity settings = loggedInSettings();
        click(settings, R.id.ll_logout);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The empty-password check runs before any confirmation dialog appears.
        click(dialog, R.id.btnConfirm);
        toast("密码不能为空");
        // Each password goes through the confirmation dialog; the wrong one fails on the server,
        // the right one deletes the account.
        for (String password : new String[]{"bad", "pw"}) {
            ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
            click(dialog, R.id.btnConfirm);
            confirm();
            toast(password.equals("bad") ? "密码错误" : "注销成功");
        }
        assertFalse(server.accounts.containsKey("alice") || CacheUtils.isLogin());
        assertEquals("登录", text(settings.getWindow().getDecorView(), R.id.tv_id));
    }

    @Test
    public void vipStaysUnpaidUntilTheServerHasThePayment() throws Exception {
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vip_layout).getVisibility());
        // Without an account the VIP button leads to login instead of the offer.
        click(settings, R.id.btn_look);
        next(settings, LoginActivity.class);
        settings = loggedInSettings();
        click(settings, R.id.btn_look);
        VipActivity vip = next(settings, VipActivity.class);
        // The server has no payment yet, so payVip fails and the screen stays open with casting
        // still locked.
        click(vip, R.id.btn_pay);
        toast("支付未完成");
        assertFalse(vip.isFinishing() || CacheUtils.canUse(FeatureEnum.TOUPING));

        server.markPaid("alice");
        // Once the server records the payment, the same button succeeds and settings shows VIP
        // status.
        click(vip, R.id.btn_pay);
        toast("开通成功");
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals("VIP用户", text(settings.getWindow().getDecorView(), R.id.tv_vip_status));
        assertEquals("已是VIP会员", text(settings.getWindow().getDecorView(), R.id.btn_look));
    }

    @Test
    public void vipBannerHiddenWhenPayIsNotNeeded() throws Exception {
        // With payment not required, the banner hides and casting is allowed without an account.
        server.setNeedPay(false);
        assertEquals(View.GONE, settings().findViewById(R.id.vip_layout).getVisibility());
        assertTrue(CacheUtils.canUse(FeatureEnum.TOUPING));
    }

    @Test
    public void aboutHelpAndFeedback() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.ll_about_us);
        // The company name comes from the COMPANY_NAME meta-data.
        assertEquals("Dravetix", text(next(settings, AboutUsActivity.class).getWindow().getDecorView(), R.id.tv_company));
        click(settings, R.id.ll_use_help);
        next(settings, SkillHelpActivity.class);
        click(settings, R.id.ll_feed_back);
        SuggestActivity suggest = next(settings, SuggestActivity.class);
        // A malformed phone number is refused before the empty-feedback check.
        type(suggest, R.id.et_phone, "2380013800");
        click(suggest, R.id.btn_confirm);
        toast("请输入正确的手机号");
        type(suggest, R.id.et_phone, "13800138000");
        click(suggest, R.id.btn_confirm);
        toast("请输入您的反馈内容");
        // Types 250 characters; the field keeps 200 and the counter shows its limit.
        type(suggest, R.id.et_suggest, new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, ((EditText) suggest.findViewById(R.id.et_suggest)).length());
        assertEquals("200/200", text(suggest.getWindow().getDecorView(), R.id.tv_count));
        click(suggest, R.id.btn_confirm);
        toast("提交成功");
        assertTrue(suggest.isFinishing());
    }

    private static WebView page(UserAgreementActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void agreementPages() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.ll_user_agreement);
        UserAgreementActivity agreement = next(settings, UserAgreementActivity.class);
        // The user agreement is a bundled asset; its JavaScript bridge supplies the company name
        // and the getKeFuQQ value.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(page(agreement)).getLastLoadedUrl());
        UserAgreementActivity.JsInterface js = (UserAgreementActivity.JsInterface) shadowOf(page(agreement)).getJavascriptInterface("DuanZiObject");
        assertEquals("Dravetix", js.getCompanyName());
        assertEquals("10000", js.getKeFuQQ());
        click(settings, R.id.ll_privacy_policy);
        // The privacy policy URL carries the company name as the gs parameter.
        assertTrue(shadowOf(page(next(settings, UserAgreementActivity.class))).getLastLoadedUrl().contains("gs=Dravetix"));

        // Type "4" loads the given path as a file URL.
        UserAgreementActivity.gotoAgressmentByType("4", "/sdcard/terms.html", settings);
        assertEquals("file:///sdcard/terms.html", shadowOf(page(next(settings, UserAgreementActivity.class))).getLastLoadedUrl());
        UserAgreementActivity.gotoAgressmentByType("1", settings);
        UserAgreementActivity first = next(settings, UserAgreementActivity.class);
        // Type "1" is the first-run page: cancel only closes it.
        click(first, R.id.bt_cancel);
        assertTrue(first.isFinishing());
        UserAgreementActivity.gotoAgressmentByType("1", settings);
        first = next(settings, UserAgreementActivity.class);
        // Accepting clears the isFirstUser flag and opens MainActivity.
        click(first, R.id.bt_ok);
        assertFalse(CacheUtils.getPublicPreferences().getBoolean("isFirstUser", true));
        next(first, MainActivity.class);
    }
}
