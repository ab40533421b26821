/*
 * Drives the app under Robolectric into one goods' detail page, its reviews, sharing and the cart
 * tab, checking what each screen shows, what it starts and what the shop server keeps. Each test
 * begins from a reset server and reaches its screen through toHome, toGoods or toCart. signIn
 * completes a login screen that a gated button opened, after which the asking screen is on top
 * again. await and host.waitMs let asynchronous work such as picture loading finish before
 * assertions. The cart tests log into one account, and their counts and totals rely on that
 * account's seeded rows.
 */
package com.telvetra.app.mushroomstreet;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.login.LoginActivity;
import com.telvetra.app.mushroomstreet.mall.assess.AssessBean;
import com.telvetra.app.mushroomstreet.mall.assess.AssessListActivity;
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity;
import com.telvetra.app.mushroomstreet.mall.detail.GoodsDetail;
import com.telvetra.app.mushroomstreet.mall.order.confirm.ConfirmOrderActivity;
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity;
import com.telvetra.data.net.ShoppingCarResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27-J35, J74: goods detail, its reviews, add to cart, buy now, sharing, and the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCartTest {
    /**
     * Title of the goods that toGoods finds by text and that the WeChat share sends as its message
     * title.
     */
    private static final String GOODS = "玉冰蝶鲜菇礼盒";
    /**
     * JUnit builds a new test instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Before
    public void freshServer() {
        // Runs before each test so that cart edits, deletions and orders made by one test don't
        // change the rows and counts another asserts.
        shopserver.ShopServer.reset();
    }

    // ---------------------------------------------------------------- helpers

    private void toHome() {
        host.enterHome();
        assertTrue(host.top() instanceof HomeActivity);
    }

    /** From the start to the first goods' detail, through the shop tab. */
    private void toGoods() {
        toHome();
        host.tap("shop");
        host.tapText(GOODS);
        assertTrue(host.top() instanceof GoodsActivity);
    }

    /** Home, logged in, on the cart tab. */
    private void toCart() {
        toHome();
        // Logs in on the home screen rather than through a gate, so the cart tab loads this
        // account's rows at once.
        host.login("13800000001", "shop1234");
        host.tap("shopping_car");
    }

    /** Fills the login screen a gate opened and logs in. */
    private void signIn() {
        assertTrue(host.top() instanceof LoginActivity);
        // Taps the text of the login_password string before the mobile and password fields are
        // filled.
        host.tapText(host.app().getString(R.string.login_password));
        host.type("mMobileEt", "13800000001");
        host.type("mPasswordEt", "shop1234");
        host.tap("mLoginTv");
    }

    /** Runs the main looper (not the Rx clock) until the condition holds: for pictures loading. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper 20 ms and sleeping 10 ms of real time
        // so other threads can post their results, about 3 s of real sleep in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a condition that never held fails the test.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts the rows in the adapter's data, which includes rows loaded but not drawn; the cast
     * requires a BaseQuickAdapter.
     */
    private List<?> rows(String id) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) host.view(id)).getAdapter()).getData();
    }

    /**
     * A gated action must both open the login screen and show the given toast.
     */
    private void assertGate(String toast) {
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(toast, host.toast());
    }

    // ---------------------------------------------------------------- goods detail

    @Test
    public void goodsDetailShowsPicturePricePageAndItsButtons() throws Exception {
        toGoods();
        // 88 per box is the unit price behind later totals: 2 × 88 = 176, 3 × 88 = 264, 5 × 88 =
        // 440.
        assertEquals("￥88.00/盒", host.shown("mGoodsPrize"));
        // The description page URL is the web prefix followed by the goods id, 1.
        assertEquals(GoodsActivity.GOODS_DETAIL_CONTENT_WEB + "1", shadowOf((WebView) host.view("mWebView")).getLastLoadedUrl());
        await(() -> ((ImageView) host.view("mGoodsImg")).getDrawable() != null);

        NestedScrollView scroll = host.view("mNestScrollView");
        // Scrolls a little so back-to-top has something to undo.
        scroll.scrollTo(0, 40);
        assertTrue(scroll.getScrollY() > 0);
        host.tap("mBackToTop");
        // the frames of the smooth scroll, as drawing would run them
        await(() -> {
            scroll.computeScroll();
            return scroll.getScrollY() == 0;
        });

        host.view("mServicePhone").performClick();
        // The shadow application records the dial intent without starting a screen.
        Intent dial = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + host.app().getString(R.string.server_phone_mobile)), dial.getData());

        host.tap("mushroomNotice");
        // The notice opens as a second window root; ok closes it.
        assertEquals(2, host.roots().size());
        host.tap("ok");
        assertEquals(1, host.roots().size());
    }

    @Test
    public void reviewsNeedLoginThenPageAllAndFilterWithPictures() {
        toGoods();
        // The first tap meets the gate; after signIn the detail page is on top again and the same
        // tap opens the list.
        host.tap("assess_list_detail");
        assertGate(host.app().getString(R.string.please_login_at_first));
        signIn();
        host.tap("assess_list_detail");
        assertTrue(host.top() instanceof AssessListActivity);

        // all: 12 reviews of this goods, newest first, 10 a page; the second page is the last
        assertEquals(10, rows("recyclerView").size());
        // The first row is the newest review.
        assertEquals("买家K", host.shown("mUserName"));
        assertEquals("2019-03-12", host.shown("mBuyInfo"));
        // The second page adds 2 rows, 10 + 2 = 12; since that page was short, a further scroll
        // adds nothing.
        host.scroll("recyclerView");
        assertEquals(12, rows("recyclerView").size());
        assertEquals("蘑菇小铺", ((AssessBean) rows("recyclerView").get(11)).getNickname());
        host.scroll("recyclerView");
        assertEquals(12, rows("recyclerView").size());

        // The second pager page filters reviews with pictures: 6 of the 12, each with a non-empty
        // picture list.
        host.page("mViewPager", 1);
        List<?> withPictures = rows("recyclerView");
        assertEquals(6, withPictures.size());
        for (Object r : withPictures) assertFalse(((AssessBean) r).getComment_pics_url().isEmpty());
        assertEquals("买家J", host.shown("mUserName"));
    }

    @Test
    public void addToCartKeepsCountWithinBoundsNeedsLoginAndAddsToTheCart() {
        toGoods();
        host.tap("add_to_shopping_car");
        // The count starts at 1, and reducing below it is refused with a toast.
        host.tap("mSubBtn");
        assertEquals("不能再少了", host.toast());
        assertEquals("1", host.shown("mCountEt"));
        // Adding past 99 is refused and the count stays 99.
        host.type("mCountEt", "99");
        host.tap("mAddBtn");
        assertEquals("已达到最大购买数量", host.toast());
        assertEquals("99", host.shown("mCountEt"));

        host.tap("mBuyBtn#0");
        assertGate("请您先登录");
        signIn();
        assertTrue(host.top() instanceof GoodsActivity);
        // The account's cart already holds 2 of this goods, so adding 3 gives the 5 shown later,
        // and 5 × 88 = 440.
        host.type("mCountEt", "3");
        host.tap("mBuyBtn#0");
        assertEquals("商品已成功添加进购物车", host.toast());
        // Result code 6 is what the page sets after a successful add; the last test shows the cart
        // reloading when this page closes.
        assertEquals(6, shadowOf(host.top()).getResultCode());

        host.back();
        host.tap("shopping_car");
        assertEquals("1.5kg装", host.shown("name"));
        assertEquals("数量:5份", host.shown("count"));
        assertEquals("￥440.0", host.shown("price"));
    }

    @Test
    public void buyNowOpensConfirmOrderWithCountAndTotal() {
        toGoods();
        host.login("13800000001", "shop1234");
        host.tap("mBuyBtn");
        // Two adds from 1 give a count of 3, so 3 × 88 = 264.
        host.tap("mAddBtn");
        host.tap("mAddBtn");
        host.tap("mBuyBtn#0");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
        Intent intent = host.top().getIntent();
        // Type 2 here and 1 from the cart checkout go with different row types in the extra:
        // GoodsDetail here, ShoppingCarResponse there.
        assertEquals(2, intent.getIntExtra("type", 0));
        ArrayList<GoodsDetail> goods = intent.getParcelableArrayListExtra(ConfirmOrderActivity.EXTRA_GOODS_DETAIL);
        assertEquals(1, goods.size());
        assertEquals("1", goods.get(0).getGoods_id());
        assertEquals("3", goods.get(0).getGoods_count());
        assertEquals(264.0, Double.parseDouble(goods.get(0).getGoods_total_price()), 0.001);
        assertEquals("X3", host.shown("count"));
    }

    @Test
    public void shareNeedsLoginThenSendsTheUsersLinkToWeChatAndQq() throws Exception {
        toGoods();
        host.tap("mShareBtn");
        assertGate("请您先登录");
        signIn();

        host.tap("mShareBtn");
        host.tap("mWXBtn");
        // The WeChat request goes out once the thumbnail has loaded, so the test waits for it on
        // the host's wechat list.
        await(() -> !host.wechat.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) host.wechat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(GOODS, req.message.title);
        assertEquals("￥88.00/盒", req.message.description);
        // The shared link carries goods id 1, and the price text serves as the description.
        assertEquals("http://www.shop.example/#/app?id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        // Registers a QQ share activity accepting plain-text ACTION_SEND, so the app can resolve
        // and start its share intent.
        ShadowPackageManager pm = shadowOf(host.app().getPackageManager());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        pm.addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(qq, filter);
        host.tap("mShareBtn");
        host.view("mQQBtn").performClick();
        // The share intent is started later, so the test waits until it is recorded.
        await(() -> shadowOf(host.app()).peekNextStartedActivity() != null);
        Intent share = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // QQ receives the same link as WeChat, as the intent's text extra.
        assertEquals("http://www.shop.example/#/app?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingBeforeTheShareThumbnailLoadsSharesNothing() throws InterruptedException {
        // a picture that no earlier test loaded
        AppHost.server("goods").get(0).getAsJsonObject().addProperty("pic", "http://files.example/goods/1-" + System.nanoTime() + ".jpg");
        toGoods();
        host.tap("mShareBtn");
        signIn();
        host.tap("mShareBtn");
        // the goods page drew this picture, so the thumbnail could come from Glide's disk cache
        // before the back press: with that cache empty, the server holds it until the screen is gone
        Thread clear = new Thread(() -> Glide.get(host.top()).clearDiskCache());
        // Glide requires clearDiskCache to run off the main thread; joining ensures the cache is
        // empty before the click.
        clear.start();
        clear.join();
        // The click and back press run while holding the ShopServer class lock, which keeps the
        // picture unserved until the screen is gone.
        synchronized (ShopServer.class) {
            host.view("mWXBtn").performClick();
            host.back();
        }
        // Three seconds of host waiting give a late thumbnail time to arrive; the request must
        // still not reach WeChat.
        for (int i = 0; i < 30; i++) host.waitMs(100);
        assertTrue(host.top() instanceof HomeActivity);
        assertTrue(host.wechat.isEmpty());
    }

    // ---------------------------------------------------------------- cart

    @Test
    public void cartListsTheUsersGoodsAndTotalsTheCheckedRows() {
        toCart();
        // The seeded cart has a 1.5kg row of goods 1 at 2 × 88 = 176 and a 1kg row at 25, and the
        // total stays blank while nothing is checked.
        assertEquals("1.5kg装", host.shown("name#0"));
        assertEquals("数量:2份", host.shown("count#0"));
        assertEquals("￥176.0", host.shown("price#0"));
        assertEquals("1kg装", host.shown("name#1"));
        assertEquals("￥25.0", host.shown("price#1"));
        assertEquals("", host.shown("total_price"));

        // checkbox#0 is the select-all box; #1 and #2 belong to the two rows.
        CheckBox all = host.view("checkbox#0");
        host.tap("checkbox#1");
        assertEquals("合计￥:176.0", host.shown("total_price"));
        assertFalse(all.isChecked());
        host.tap("checkbox#2");
        // 176 + 25 = 201, and checking both rows also checks select-all.
        assertEquals("合计￥:201.0", host.shown("total_price"));
        assertTrue(all.isChecked());
        // Unchecking select-all unchecks every row and blanks the total; checking it again
        // restores 201.
        host.tap("checkbox#0");
        assertEquals("", host.shown("total_price"));
        assertFalse(((CheckBox) host.view("checkbox#1")).isChecked());
        host.tap("checkbox#0");
        assertEquals("合计￥:201.0", host.shown("total_price"));
    }

    @Test
    public void cartQuantityChangesOnTheServerAndNeverGoesBelowOne() {
        toCart();
        host.tap("checkbox#1");
        // The add goes to the server, and both the row and the checked total update: 3 × 88 = 264.
        host.tap("add#0");
        assertEquals("数量:3份", host.shown("count#0"));
        assertEquals("￥264.0", host.shown("price#0"));
        assertEquals("合计￥:264.0", host.shown("total_price"));
        // The second row already holds 1, so reduce leaves it at 1.
        host.tap("reduce#1");
        assertEquals("数量:1份", host.shown("count#1"));

        // Leaving and reopening the tab reloads from the server, showing that the counts were
        // stored there.
        host.tap("mine");
        host.tap("shopping_car");
        assertEquals("数量:3份", host.shown("count#0"));
        host.tap("reduce#0");
        host.tap("mine");
        host.tap("shopping_car");
        assertEquals("数量:2份", host.shown("count#0"));
        assertEquals("数量:1份", host.shown("count#1"));
    }

    @Test
    public void cartDeleteRemovesTheRowOnTheServerAndShowsThePlaceholderWhenEmpty() {
        toCart();
        // Deleting the first row leaves only the 1kg row.
        host.tap("tv_delete#0");
        assertEquals(1, rows("recyclerView").size());
        assertEquals("1kg装", host.shown("name"));
        host.tap("mine");
        host.tap("shopping_car");
        assertEquals(1, rows("recyclerView").size());
        host.tap("tv_delete#0");
        // Deleting the last row shows the empty placeholder.
        assertEquals(View.VISIBLE, host.view("shopping_car_no_data_place_holder").getVisibility());
    }

    @Test
    public void checkoutNeedsACheckedRowOpensConfirmOrderAndClearsThePaidRows() {
        toCart();
        host.tap("settle");
        assertEquals("您尚未选择商品哦", host.toast());
        assertTrue(host.top() instanceof HomeActivity);

        // Checks only the 1kg row, goods 3.
        host.tap("checkbox#2");
        host.tap("settle");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
        Intent intent = host.top().getIntent();
        assertEquals(1, intent.getIntExtra("type", 0));
        ArrayList<ShoppingCarResponse> rows = intent.getParcelableArrayListExtra(ConfirmOrderActivity.EXTRA_GOODS_DETAIL);
        assertEquals(1, rows.size());
        assertEquals("3", rows.get(0).getGoods_id());

        // the order is placed; its result (3, 4) reaches the cart through HomeActivity
        host.tap("mCheckAgree");
        host.tap("confirm");
        assertTrue(host.top() instanceof OrderDetailActivity);
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        // The paid 1kg row is gone, and the remaining 1.5kg row is unchecked, so the total is
        // blank.
        assertEquals(1, rows("recyclerView").size());
        assertEquals("1.5kg装", host.shown("name"));
        assertEquals("", host.shown("total_price"));
    }

    @Test
    public void cartRowOpensTheGoodsAndReloadsAfterAddingThere() {
        toCart();
        // Tapping a row opens its goods, id 1.
        host.tapText("1.5kg装");
        assertTrue(host.top() instanceof GoodsActivity);
        assertEquals("1", host.top().getIntent().getStringExtra(GoodsActivity.EXTRA_GOODS_ID));
        host.tap("add_to_shopping_car");
        // Adds 1 to the existing 2; after back the cart has reloaded and shows 3.
        host.tap("mBuyBtn#0");
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("数量:3份", host.shown("count#0"));
    }
}
