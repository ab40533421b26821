package com.telvetra.app.mushroomstreet;

import android.widget.RadioButton;
import android.widget.TextView;

import com.telvetra.app.mushroomstreet.common.WebActivity;
import com.telvetra.app.mushroomstreet.home.first.FirstFragment;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.login.LoginActivity;
import com.telvetra.app.mushroomstreet.login.MobileBindActivity;
import com.telvetra.app.mushroomstreet.setting.menu.SettingActivity;
import com.telvetra.app.mushroomstreet.setting.password.ChangePasswordActivity;
import com.telvetra.data.local.sp.LoginSharedPreference;
import com.telvetra.data.local.sp.UserInfoCache;
import com.telvetra.net.OkHttpManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11-J23: logins (code, password, WeChat), binding, settings, password, cache, logout, token expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppHost host = new AppHost();

    /** Screens of earlier tests stay subscribed to the shared default EventBus: start each test with a new one. */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static UserInfoCache user() {
        return UserInfoCache.getInstance();
    }

    /** Home, then the mine tab, which opens the login screen while logged out. */
    private void loginFromHome() {
        host.launch(HomeActivity.class);
        host.tap("mine");
        assertTrue(host.top() instanceof LoginActivity);
    }

    private void codeLogin(String mobile) {
        loginFromHome();
        host.codeLogin(mobile);
        assertTrue(host.top() instanceof HomeActivity);
    }

    /** Logged in, the mine tab, then its settings button. */
    private void settings(String mobile) {
        if ("13800000001".equals(mobile)) {
            host.login(mobile, "shop1234");
            host.launch(HomeActivity.class);
        } else {
            codeLogin(mobile);
        }
        host.tap("mine");
        host.tap("mSettingBtn");
        assertTrue(host.top() instanceof SettingActivity);
    }

    private void wechatReplies(int errCode, String code, String state) {
        host.wechatSignIn(errCode, code, state);
    }

    @Test
    public void smsCodeLoginRefusesEmptyFieldsAndWrongCodeThenSavesTheUser() {
        ShopServer.reset();
        loginFromHome();
        host.tap("mSendCode");
        assertEquals(host.app().getString(R.string.mobile_cant_empty), host.toast());
        host.type("mMobileEt", "13800000002");
        host.tap("mSendCode");
        host.waitMs(2000);
        assertEquals(host.app().getString(R.string.ver_code_has_send, "58"), ((TextView) host.view("mSendCode")).getText().toString());
        host.tap("mLoginTv");
        assertEquals(host.app().getString(R.string.code_cant_empty), host.toast());
        String code = ShopServer.lastCode("13800000002");
        host.type("mCodeEt", code.equals("000000") ? "111111" : "000000");
        host.tap("mLoginTv");
        assertEquals("验证码错误", host.toast());
        assertTrue(host.top() instanceof LoginActivity);
        host.type("mCodeEt", code);
        host.tap("mLoginTv");
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("13800000002", user().getUser_mobile());
        assertFalse(user().getToken().isEmpty());
        host.tap("mine");
        assertEquals("小蘑", ((TextView) host.view("mNameText")).getText().toString());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndPrefillsNextTime() {
        ShopServer.reset();
        loginFromHome();
        host.tapText(host.app().getString(R.string.login_password));
        host.type("mMobileEt", "13800000001");
        host.tap("mLoginTv");
        assertEquals(host.app().getString(R.string.password_cant_empty), host.toast());
        host.type("mPasswordEt", "wrong-pass");
        host.tap("mLoginTv");
        assertEquals("手机号或密码错误", host.toast());
        host.type("mPasswordEt", "shop1234");
        host.tap("mLoginTv");
        assertTrue(host.top() instanceof HomeActivity);
        assertTrue(user().hasSetPassword());
        host.launch(LoginActivity.class);
        assertEquals("13800000001", ((TextView) host.view("mMobileEt")).getText().toString());
        host.tapText(host.app().getString(R.string.login_password));
        assertEquals("shop1234", ((TextView) host.view("mPasswordEt")).getText().toString());
    }

    @Test
    public void passwordLoginTravelsOverHttps() {
        ShopServer.reset();
        OkHttpManager.getOkHttpManager().getOkHttpClient().connectionPool().evictAll();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // plain http reaches nothing
        try {
            loginFromHome();
            host.tapText(host.app().getString(R.string.login_password));
            host.type("mMobileEt", "13800000001");
            host.type("mPasswordEt", "shop1234");
            host.tap("mLoginTv");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(host.top() instanceof HomeActivity);
        assertFalse(user().getToken().isEmpty());
    }

    @Test
    public void wechatLoginOfABoundAccountLogsIn_QqDoesNothing_AgreementOpens() {
        ShopServer.reset();
        loginFromHome();
        host.tap("mQQLogin");
        assertTrue(host.top() instanceof LoginActivity);
        host.tap("mContractBtn");
        assertTrue(host.top() instanceof WebActivity);
        assertEquals("http://mall.example/share_web/goods/register.html", host.top().getIntent().getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("用户注册协议", host.top().getIntent().getStringExtra(WebActivity.EXTRA_TITLE));
        host.back();
        host.tap("mWXLogin");
        wechatReplies(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, "", "wx_login");
        assertTrue(host.top() instanceof LoginActivity);
        wechatReplies(0, "wx-open-0002.n1", "wx_login");
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("13800000002", user().getUser_mobile());
        assertEquals("wx-union-0002", user().getWx_openid());
    }

    @Test
    public void wechatLoginOfANewAccountBindsAMobile() {
        ShopServer.reset();
        loginFromHome();
        host.tap("mWXLogin");
        wechatReplies(0, "wx-open-0003.n1", "wx_login");
        assertTrue(host.top() instanceof MobileBindActivity);
        host.type("mMobileEt", "13900000003");
        host.tap("mSendCode");
        host.type("mCodeEt", "x");
        host.tap("mConfirmBtn");
        assertEquals("验证码错误", host.toast());
        host.type("mCodeEt", ShopServer.lastCode("13900000003"));
        host.tap("mConfirmBtn");
        assertEquals("绑定成功", host.toast());
                assertTrue(host.top() instanceof HomeActivity);
        assertEquals("13900000003", user().getUser_mobile());
        assertEquals("菌菇迷", user().getWx_nickname());
    }

    @Test
    public void settingsListsItsRowsAndBindsWechat() {
        ShopServer.reset();
        settings("13800000001");
        String[] rows = {"修改密码", "微信绑定", "清除缓存", "帮助与反馈", "隐私政策", "退出登陆"};
        for (String row : rows) host.text(row);
        assertEquals(rows.length, ((android.view.ViewGroup) host.view("mLinearContainer")).getChildCount());
        host.text("点击去绑定");
        host.tapText("微信绑定");
        wechatReplies(0, "wx-open-0002.n2", "setting");
                assertEquals("该微信已绑定其他账号", host.toast());
        wechatReplies(0, "wx-open-0003.n2", "setting");
        assertEquals("微信绑定成功", host.toast());
        host.text("菌菇迷");
        assertEquals("wx-union-0003", user().getWx_openid());
        host.back();
        host.tap("mSettingBtn");
        host.text("菌菇迷");
    }

    @Test
    public void changePasswordBySmsCodeLogsOut() {
        ShopServer.reset();
        settings("13800000001");
        host.tapText("修改密码");
        assertTrue(host.top() instanceof ChangePasswordActivity);
        assertEquals("13800000001", ((TextView) host.view("mPhoneText")).getText().toString());
        host.tap("mSendCode");
        host.type("mCodeEt", ShopServer.lastCode("13800000001"));
        host.type("mNewPwdEt", "short");
        host.tap("mConfirmBtn");
        assertTrue(host.top() instanceof ChangePasswordActivity);
        host.type("mNewPwdEt", "newpass1");
        host.tap("mConfirmBtn");
        assertEquals("密码修改成功", host.toast());
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("", user().getToken());
        assertEquals("newpass1", LoginSharedPreference.Companion.readLoginParams(host.app()).getPassword());
        host.tapText(host.app().getString(R.string.login_password));
        host.tap("mLoginTv");
        assertFalse(user().getToken().isEmpty());
    }

    @Test
    public void clearCacheDeletesTheCacheAndTellsItsSize() throws Exception {
        ShopServer.reset();
        settings("13800000001");
        File junk = new File(host.app().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        host.tapText("清除缓存");
        assertTrue(host.toast().startsWith("成功清除2"));
        assertFalse(junk.exists());
    }

    @Test
    public void logoutWithPasswordReturnsHomeToItsFirstTab() {
        ShopServer.reset();
        settings("13800000001");
        host.tapText("退出登陆");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("", user().getToken());
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        assertTrue(((RadioButton) host.view("mushroom")).isChecked());
        assertTrue(host.fragment(FirstFragment.class) != null);
    }

    @Test
    public void logoutWithoutPasswordAsksFirst() {
        ShopServer.reset();
        settings("13800000002");
        host.tapText("退出登陆");
        host.tapText("去设置");
        assertTrue(host.top() instanceof ChangePasswordActivity);
        host.back();
        host.tapText("退出登陆");
        host.tapText("直接退出");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("", user().getToken());
    }

    @Test
    public void expiredTokenOpensLoginAndMineGivesUpToHome() {
        ShopServer.reset();
        settings("13800000001");
        host.tapText("修改密码");
        host.tap("mSendCode");
        host.type("mCodeEt", ShopServer.lastCode("13800000001"));
        host.type("mNewPwdEt", "newpass1");
        ShopServer.reset();
        host.tap("mConfirmBtn");
        assertEquals("登录已过期，请重新登录", host.toast());
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("", user().getToken());
    }

    @Test
    public void mineSendsTheThirdExpiryToTheHomeTab() {
        settings("13800000001");
        ShopServer.reset();
        host.back();
        assertTrue(host.top() instanceof LoginActivity);
        host.back();
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("您的账号已过期，需要重新登录", host.toast());
        assertTrue(((RadioButton) host.view("mushroom")).isChecked());
    }
}
