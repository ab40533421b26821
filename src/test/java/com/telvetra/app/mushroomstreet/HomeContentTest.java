/*
 * Robolectric tests that drive the app through an AppHost from launch into the home, merchants,
 * news and shop screens, while ShopServer answers its requests. Each check reads one of four
 * things: the views on screen, the intents of the activities that were started, the requests
 * recorded in host.wechat, or the app's "Request" log entries. setUp resets the server and makes
 * the Request tag loggable before every test, so calls() and replied() see only the current test's
 * traffic. Failure cases run a step inside AppHost.withoutRoute, and the empty-shop test resets
 * the server again when it finishes.
 */
package com.telvetra.app.mushroomstreet;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.telvetra.app.mushroomstreet.common.VideoActivity;
import com.telvetra.app.mushroomstreet.common.WebActivity;
import com.telvetra.app.mushroomstreet.common.WebFragment;
import com.telvetra.app.mushroomstreet.flash.FlashActivity;
import com.telvetra.app.mushroomstreet.home.merchants.MerchantsFragment;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.login.LoginActivity;
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity;
import com.telvetra.app.mushroomstreet.merchants.parent.InvestmentRegistrationInformationActivity;
import com.telvetra.app.mushroomstreet.merchants.registration_online.RegistrationOnlineFragment;
import com.telvetra.constant.HttpUrl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J5-J9, J26, J61-J65, J70, J75: home, merchants, news and the shop list against ShopServer. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {
    /**
     * Expected privacy page URL; the same value must be reached from the guide screen and from
     * settings.
     */
    private static final String PRIVACY = "http://app.example/share_web/goods/secret.html";
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Clears server data an earlier test changed, such as an emptied goods list or a stored
        // sign-up, so each test starts from the same content.
        ShopServer.reset();
        // Debug entries under the Request tag count as loggable, and both calls() and replied()
        // read only that tag.
        ShadowLog.setLoggable("Request", Log.DEBUG);
    }

    private void toHome() {
        host.enterHome();
        assertTrue(host.top() instanceof HomeActivity);
    }

    /** Server paths the app called, in order, from the app's own request log. */
    private List<String> calls() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Request")) {
            int at = item.msg.indexOf("index.php/");
            if (item.msg.startsWith("[POST") && at > 0) out.add(item.msg.substring(at + 10));
        }
        return out;
    }

    /**
     * True if any response entry (prefix "[响应") contains the fragment, so callers can check reply
     * content without parsing JSON.
     */
    private boolean replied(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Request")) {
            if (item.msg.startsWith("[响应") && item.msg.contains(part)) return true;
        }
        return false;
    }

    /** Lets the app's clock run until done holds (image loads run on Glide's own threads). */
    private void until(String what, BooleanSupplier done) {
        // Waits at most 100 rounds of 100 ms. The last assertTrue checks again, so a timeout fails
        // with the message naming what never happened.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) host.waitMs(100);
        assertTrue(what, done.getAsBoolean());
    }

    private static String news(String id) {
        // Builds the expected news URL with the app's own HttpUrl, so the tests follow its format
        // instead of a copied string.
        return HttpUrl.INSTANCE.generateWenShareUrl(id);
    }

    /**
     * A page counts as opened only if three things agree: the URL in the WebActivity intent, the
     * URL the WebView actually loaded, and a mixed-content mode that blocks HTTP content on HTTPS
     * pages.
     */
    private void assertPage(String url) {
        assertTrue(host.top() instanceof WebActivity);
        assertEquals(url, host.top().getIntent().getStringExtra(WebActivity.EXTRA_URL));
        assertEquals(url, shadowOf((WebView) host.view("mWebView")).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) host.view("mWebView")).getSettings().getMixedContentMode());
    }

    private SendMessageToWX.Req lastWx() {
        assertFalse("nothing reached the WeChat SDK", host.wechat.isEmpty());
        // Takes the newest request, so a test that shares several times checks only its latest
        // share.
        return (SendMessageToWX.Req) host.wechat.get(host.wechat.size() - 1);
    }

    private void assertWebShare(int scene, String url, String title) {
        SendMessageToWX.Req req = lastWx();
        assertEquals(scene, req.scene);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(title, req.message.title);
    }

    private String str(int id) {
        return host.app().getString(id);
    }

    /**
     * Both sign-up screens use these four field ids and a submit button; every field is
     * overwritten before submit, so an earlier attempt's values don't carry over.
     */
    private void fillSignUp(String message, String name, String mobile, String mail) {
        host.type("leave_a_message", message);
        host.type("name", name);
        host.type("mobile", mobile);
        host.type("mail", mail);
        host.tap("submit");
    }

    @Test
    public void openingHomeAsksForTheFindFlag() {
        toHome();
        // The find-flag request must go out on entry, and its reply must carry finds_status "1".
        assertTrue(calls().contains("finds/app_finds_status"));
        assertTrue(replied("\"finds_status\":\"1\""));
    }

    @Test
    public void homeShowsTheServersContentAndPullRefreshesIt() throws Exception {
        toHome();
        // The banner's first child is its ViewPager, whose adapter must report four slides for the
        // server's banner data.
        assertEquals(4, ((ViewPager) ((Banner) host.view("banner")).getChildAt(0)).getAdapter().getCount());
        host.text("蘑菇农场");
        host.text("用心种好每一朵菇。");
        host.text("十年菌菇种植，只做好吃的蘑菇。");
        host.text("刘哥");
        host.text("绿野合作社");
        assertEquals(2, ((RecyclerView) host.view("product_recyclerView")).getAdapter().getItemCount());
        host.text("玉冰蝶上新");
        host.text("30人分享了");
        // Takes a snapshot of the request count before the pull, so only requests sent by the
        // refresh are checked.
        int before = calls().size();
        host.pull("refreshLayout");
        List<String> again = calls().subList(before, calls().size());
        assertTrue(again.contains("finds/home_page") && again.contains("finds/goods_news"));
    }

    @Test
    public void bannerSlidesOpenByTheirType() {
        toHome();
        host.slide("banner", 0);
        assertTrue(host.top() instanceof GoodsActivity);
        assertEquals("1", host.top().getIntent().getStringExtra(GoodsActivity.EXTRA_GOODS_ID));
        host.back();
        host.slide("banner", 1);
        // The second slide opens a news page; web_type must be 5, and since the default passed
        // here is 4, the extra has to be set explicitly.
        assertPage(news("1"));
        assertEquals(5, host.top().getIntent().getIntExtra("web_type", 4));
        host.back();
        host.slide("banner", 2);
        assertPage("http://mall.example/share_web/goods/activity.html");
        host.back();
        host.slide("banner", 3);
        // The fourth slide switches HomeActivity to its merchants tab instead of starting a new
        // activity.
        assertTrue(host.top() instanceof HomeActivity);
        assertNotNull(host.fragment(MerchantsFragment.class));
        ArrayList<View> applyButtons = new ArrayList<>();
        host.roots().get(0).findViewsWithText(applyButtons, "在线报名", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view showing the online sign-up text means the merchants page was added once
        // and not stacked.
        assertEquals("one merchants page", 1, applyButtons.size());
    }

    @Test
    public void sectionTabsScrollToTheirSectionsAndScrollingMovesTheTab() {
        toHome();
        // The TabLayout's first child is the strip holding one view per tab, whose selected state
        // follows the scroll.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.view("mTabLayout")).getChildAt(0);
        NestedScrollView scroll = host.view("mNestScrollView");
        AppBarLayout bar = host.view("mAppBar");
        host.tab("mTabLayout", 1);
        // Tab 1 scrolls so the video group sits at the top, and the app bar collapses part way
        // (its bottom is above its full height).
        assertEquals((int) host.view("mPPVideoGroup").getY(), scroll.getScrollY());
        assertTrue(bar.getBottom() < bar.getHeight());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        host.tab("mTabLayout", 0);
        assertEquals(0, scroll.getScrollY());
        assertTrue(strip.getChildAt(0).isSelected());
    }

    @Test
    public void videoCoversPlayTheCompanyAndBrandVideos() {
        toHome();
        host.tap("mVideoCover#0");
        assertTrue(host.top() instanceof VideoActivity);
        assertEquals("http://files.example/home/enter.mp4", shadowOf(findVideo()).getVideoURIString());
        host.back();
        host.tap("mVideoCover#1");
        assertEquals("http://files.example/home/brand.mp4", shadowOf(findVideo()).getVideoURIString());
    }

    /**
     * The VideoView is taken as the first child of the content root's first child, which fixes the
     * layout VideoActivity must keep.
     */
    private VideoView findVideo() {
        ViewGroup root = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) root.getChildAt(0);
    }

    @Test
    public void homeNewsRowOpensItsPageAndItsShareButtonSharesToWeChat() {
        toHome();
        host.tapText("走进菌棚");
        assertPage(news("1"));
        host.back();
        // The #1 button must share news item 2 and #0 item 1, so rows have to keep the server's
        // order.
        host.tap("image_share_btn#1");
        until("share dialog", () -> host.shows("mWXBtn"));
        host.tap("mWXBtn");
        assertWebShare(SendMessageToWX.Req.WXSceneSession, news("2"), "玉冰蝶上新");
        assertEquals("今年第一批", lastWx().message.description);
        host.tap("image_share_btn#0");
        until("share dialog", () -> host.shows("mWXBtn"));
        host.tap("mWXBtn");
        assertWebShare(SendMessageToWX.Req.WXSceneSession, news("1"), "走进菌棚");
    }

    @Test
    public void lookMoreListsNewsTenAPageWhosePagesShareToTimelineAndQq() {
        toHome();
        host.tap("agentLookMore");
        assertTrue(host.top() instanceof InvestmentRegistrationInformationActivity);
        RecyclerView list = host.view("recyclerView");
        // The first page holds 10 items; one scroll fetches the next page and adds the remaining
        // 3, giving 13.
        assertEquals(10, list.getAdapter().getItemCount());
        host.scroll("recyclerView");
        assertEquals(13, list.getAdapter().getItemCount());
        host.text("9人分享了");
        host.tapText("报纸专访");
        assertPage(news("10"));
        host.menu(0);
        until("share dialog", () -> host.shows("mPYQBtn"));
        host.tap("mPYQBtn");
        until("share sent", () -> !host.wechat.isEmpty());
        assertWebShare(SendMessageToWX.Req.WXSceneTimeline, news("10"), "报纸专访");
        host.back();
        host.tap("image_share_btn");
        until("share dialog", () -> host.shows("mQQBtn"));
        host.tap("mQQBtn");
        // No QQ client exists under Robolectric, so QQ sharing must end with this toast instead of
        // crashing.
        assertEquals("请先安装QQ", host.toast());
        host.tap("image_share_btn#1");
        until("share dialog", () -> host.shows("mWXBtn"));
        host.tap("mWXBtn");
        assertWebShare(SendMessageToWX.Req.WXSceneSession, news("10"), "好吃蘑菇");
    }

    @Test
    public void failedFindFlagAndNewsRequestsAreToldAndStopTheSpinner() throws Exception {
        // The find-flag request fails while home opens; the user must get the network-error toast.
        AppHost.withoutRoute("finds/app_finds_status", this::toHome);
        assertEquals("网络异常，请稍后重试", host.toast());
        host.tap("agentLookMore");
        // A failed refresh must stop the spinner and keep the 10 rows already loaded.
        AppHost.withoutRoute("finds/goods_news", () -> host.pull("refreshLayout"));
        assertFalse(((SwipeRefreshLayout) host.view("refreshLayout")).isRefreshing());
        assertEquals(10, ((RecyclerView) host.view("recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void onlineSignUpChecksItsFieldsAndNeedsLogin() {
        toHome();
        host.tap("agentLookMore");
        host.tap("registration_online");
        // The checks run in order: an empty form, then a 10-digit phone, then a mail without "@"
        // (which also clears the mail field), and finally valid data without a login, which leads
        // to LoginActivity.
        host.tap("submit");
        assertEquals(str(R.string.please_input_message), host.toast());
        fillSignUp("想做代理", "张三", "1381234567", "zhang@example.com");
        assertEquals(str(R.string.irregular_phone_numbers), host.toast());
        fillSignUp("想做代理", "张三", "13812345678", "zhang.mail.example");
        assertEquals(str(R.string.irregular_mail), host.toast());
        assertEquals("", ((EditText) host.view("mail")).getText().toString());
        fillSignUp("想做代理", "张三", "13812345678", "zhang@example.com");
        assertTrue(host.top() instanceof LoginActivity);
        host.tapText(str(R.string.login_password));
        host.type("mMobileEt", "13800000001");
        host.type("mPasswordEt", "shop1234");
        host.tap("mLoginTv");
        // After login the app returns to the registration screen, and the form still has its
        // values, so submit alone succeeds and clears the message field.
        assertTrue(host.top() instanceof InvestmentRegistrationInformationActivity);
        host.tap("submit");
        assertEquals("报名成功，我们会尽快与您联系", host.toast());
        assertEquals("", ((EditText) host.view("leave_a_message")).getText().toString());
    }

    @Test
    public void merchantsTabShowsItsPageAndSignUpReturnsToIt() {
        host.login("13800000001", "shop1234");
        toHome();
        host.tap("merchants");
        assertNotNull(host.fragment(MerchantsFragment.class));
        assertNotNull(shadowOf((WebView) host.view("mWebView")).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) host.view("mWebView")).getSettings().getMixedContentMode());
        host.tap("apply");
        assertNotNull(host.fragment(RegistrationOnlineFragment.class));
        fillSignUp("加盟咨询", "李四", "13912345678", "li@example.com");
        assertEquals("报名成功，我们会尽快与您联系", host.toast());
        // A successful sign-up from the merchants tab selects the first merchants radio button and
        // shows a WebFragment again.
        assertTrue(((RadioButton) host.view("merchants#0")).isChecked());
        assertNotNull(host.fragment(WebFragment.class));
    }

    @Test
    public void privacyPolicyOpensFromTheGuideAndFromSettings() {
        host.launch(FlashActivity.class);
        // Waits 2100 ms so the splash screen moves on to the guide pager; page 2 is the one with
        // the privacy link.
        host.waitMs(2100);
        host.page("mViewPager", 2);
        host.tap("privacy_policy");
        assertPage(PRIVACY);
        host.back();
        host.tap("mGoInBtn");
        host.login("13800000001", "shop1234");
        host.tap("mine");
        host.tap("mSettingBtn");
        host.tapText("隐私政策");
        assertPage(PRIVACY);
    }

    @Test
    public void shopListPagesByTenEndsOnTheLastPageRefreshesAndOpensGoods() throws Exception {
        toHome();
        host.tap("shop");
        RecyclerView list = host.view("recyclerView");
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(10, rows.size());
        host.text("￥88.00/盒");
        host.scroll("recyclerView");
        // 10 rows, then 13 after a scroll; a second scroll sends no request, because a short page
        // marks the list as ended.
        assertEquals(13, rows.size());
        int before = calls().size();
        host.scroll("recyclerView");
        assertEquals(before, calls().size());
        host.pull("refreshLayout");
        // Read from the adapter again, so the count reflects the data after the refresh, which
        // must return to one page of 10.
        rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(10, rows.size());
        host.tapText("玉冰蝶鲜菇礼盒");
        assertTrue(host.top() instanceof GoodsActivity);
        assertEquals("1", host.top().getIntent().getStringExtra(GoodsActivity.EXTRA_GOODS_ID));
    }

    @Test
    public void anEmptyShopShowsNoRows() throws Exception {
        // Empties the server's goods before home opens, so the shop's first load receives no rows.
        // The reset at the end restores the goods for later tests.
        AppHost.serverState().add("goods", new JsonArray());
        toHome();
        host.tap("shop");
        RecyclerView list = host.view("recyclerView");
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertFalse(host.shows("mGoodsTitle"));
        ShopServer.reset();
    }
}
