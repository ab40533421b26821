/*
 * Checks the order screens reached from the Mine tab against the reset shop server's seeded
 * orders. These cover the status lists and their row buttons, the order detail and its actions,
 * logistics traces, after-sale requests and review publishing. `fresh` runs before each test and
 * leaves the app on Mine after a password login. Helpers look up strings by resource name, gather
 * the texts of repeated views, and assert the exact top activity. Many tests back out a fixed
 * number of times, so each step depends on the screen stack built by the steps before it.
 */
package com.telvetra.app.mushroomstreet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity;
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleActivity;
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleFinishActivity;
import com.telvetra.app.mushroomstreet.mall.assess.AssessActivity;
import com.telvetra.app.mushroomstreet.mall.assess.AssessListActivity;
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity;
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity;
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListAllActivity;
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListCategoryActivity;
import com.telvetra.app.mushroomstreet.mall.order.pay.PayOrderActivity;
import com.telvetra.app.mushroomstreet.mall.order.trans.TransInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J39-J47: order lists, row actions, detail and its actions, logistics, after-sale and reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private final AppHost host = new AppHost();

    @Before
    public void fresh() {
        // The server is reset before login so every test sees the same seeded orders, including
        // actions such as cancel or confirm receive that other tests ran.
        ShopServer.reset();
        host.login("13800000001", "shop1234");
        host.launch(HomeActivity.class);
        host.tap("mine");
    }

    private String str(int id) {
        return host.app().getString(id);
    }

    /**
     * Resolves a string resource from its name, so table-driven tests can hold names instead of
     * ids; an unknown name gives id 0, which `getString` rejects with an exception.
     */
    private String named(String stringName) {
        return str(host.app().getResources().getIdentifier(stringName, "string", host.app().getPackageName()));
    }

    /** Texts of every visible view with the id, in order. */
    private List<String> all(String idName) {
        List<String> out = new ArrayList<>();
        // Probes `id#0`, `id#1` and so on until `shown` fails with an AssertionError, which ends
        // the loop. The list is empty when no view with the id is shown.
        for (int i = 0; ; i++) {
            try {
                out.add(host.shown(idName + "#" + i));
            } catch (AssertionError end) {
                return out;
            }
        }
    }

    private void top(Class<? extends Activity> cls) {
        // Compares exact classes rather than `instanceof`, so a subclass of the expected activity
        // would fail.
        assertEquals(cls, host.top().getClass());
    }

    /** From Mine's status button to the order whose goods line shows the name, then its detail. */
    private void detail(String mineButton, String goodsName) {
        // Depends on the current screen being Mine, so callers back out twice (detail, then list)
        // before the next call.
        host.tap(mineButton);
        host.tapText(goodsName);
        top(OrderDetailActivity.class);
    }

    @Test
    public void allOrdersTabsShowEachStatus() {
        host.tap("mTotalOrderBtn");
        top(OrderListAllActivity.class);
        assertEquals(str(R.string.order_list_wait_buyer_pay), host.shown("mStatusText"));
        assertEquals(host.app().getString(R.string.order_list_order_desc, "1", "39.90"), host.shown("mOrderInfo"));
        String[][] tabs = {{str(R.string.order_list_wait_buyer_pay)}, {str(R.string.order_list_has_pay)},
                {str(R.string.order_list_has_send)}, {str(R.string.order_list_complete)},
                {str(R.string.order_list_reject), str(R.string.order_list_reject_success), str(R.string.order_list_refuse_reject)}};
        // Pages 1 to 5 are the status tabs, page 0 being all orders. Statuses are read before and
        // after scrolling to catch rows below the first screen, and a value is added only if new,
        // keeping first-seen order. The refund tab must show its three states in that order.
        for (int tab = 1; tab <= 5; tab++) {
            host.page("mViewPager", tab);
            List<String> statuses = all("mStatusText");
            host.scroll("recyclerView");
            for (String s : all("mStatusText")) if (!statuses.contains(s)) statuses.add(s);
            assertEquals("tab " + tab, Arrays.asList(tabs[tab - 1]), statuses);
        }
        host.page("mViewPager", 1);
        assertTrue(host.shows("mPayOrderBtn") && !host.shows("check_transport"));
        host.page("mViewPager", 3);
        assertTrue(host.shows("check_transport") && host.shows("mConfirmReceiveBtn") && !host.shows("mPayOrderBtn"));
        // Cancelling on the all-orders page removes the unpaid order, so the first row then shows
        // the paid status and opens a detail with that status.
        host.page("mViewPager", 0);
        host.tap("mCancelOrderBtn");
        assertEquals("订单已取消", host.toast());
        assertEquals(str(R.string.order_list_has_pay), host.shown("mStatusText"));
        host.tap("mRootItem");
        top(OrderDetailActivity.class);
        assertEquals(str(R.string.order_list_has_pay), host.shown("mStatusText"));
    }

    @Test
    public void mineButtonsOpenTheListOfTheirStatus() {
        // Each row holds a Mine button id, the title string name the list page should show, and
        // the status string name the first row should show.
        String[][] buttons = {{"mWaitPayBtn", "mine_wait_pay", "order_list_wait_buyer_pay"},
                {"mWaitSendBtn", "mine_wait_send", "order_list_has_pay"}, {"mWaitReceiveBtn", "mine_wait_receive", "order_list_has_send"},
                {"mWaitAssessBtn", "mine_wait_comment", "order_list_complete"}, {"mReBackBtn", "reBack", "order_list_reject"}};
        for (String[] b : buttons) {
            host.tap(b[0]);
            top(OrderListCategoryActivity.class);
            host.text(named(b[1]));
            assertEquals(b[0], named(b[2]), host.shown("mStatusText"));
            assertFalse(host.shows("no_order_place_holder"));
            host.back();
        }
    }

    @Test
    public void rowButtonsActOnTheirOrder() {
        host.tap("mWaitPayBtn");
        host.tap("mUpdateAddressBtn");
        top(AddressListActivity.class);
        host.tapText("李四");
        top(OrderListCategoryActivity.class);
        host.tap("mPayOrderBtn");
        top(PayOrderActivity.class);
        // The 200 ms wait lets the payment attempt return before the toast is read.
        host.tap("mPayBtn");
        host.waitMs(200);
        assertEquals("支付未完成", host.toast());
        host.back();
        host.tap("mCancelBtn");
        top(OrderListCategoryActivity.class);
        host.tap("mRootItem");
        assertEquals("李四", host.shown("mReceiverText"));
        host.back();
        // The wait-pay list holds only one order, so cancelling it shows the empty placeholder.
        host.tap("mCancelOrderBtn");
        assertEquals("订单已取消", host.toast());
        assertTrue(host.shows("no_order_place_holder"));
        host.back();

        host.tap("mWaitReceiveBtn");
        host.tap("check_transport");
        top(TransInfoActivity.class);
        host.back();
        // Confirming receipt empties the wait-receive list and moves that order to completed, so
        // the wait-review list then shows its goods first, followed by the goods that were already
        // there.
        host.tap("mConfirmReceiveBtn");
        assertTrue(host.shows("no_order_place_holder"));
        host.back();
        host.tap("mWaitAssessBtn");
        assertEquals(Arrays.asList("白玉菇", "蟹味菇"), all("mGoodsName"));
    }

    @Test
    public void completedRowsOfferReviewAndBuyAgain() {
        host.tap("mWaitAssessBtn");
        assertTrue(host.shows("mAssessBtn"));
        host.tap("mAssessBtn");
        top(AssessActivity.class);
        host.back();
        host.tap("mBuyBtn");
        top(GoodsActivity.class);
    }

    @Test
    public void detailShowsEachStatus() {
        detail("mWaitPayBtn", "香菇干货");
        assertEquals(str(R.string.order_list_wait_buyer_pay), host.shown("mStatusText"));
        // Only an unpaid order shows a deadline; the colon check accepts any time it shows without
        // fixing its value.
        assertTrue(host.shown("mDeadlineText").contains(":"));
        assertEquals("张三", host.shown("mReceiverText"));
        assertEquals("广东省 深圳市 南山区 科技园路1号", host.shown("mReceiverAddressText"));
        assertEquals("￥39.90", host.shown("mRealPrize"));
        assertTrue(host.shows("mPayBtn") && !host.shows("afterSale"));
        host.back();
        host.back();
        // Each case gives the Mine button, the goods whose order is opened, and the expected
        // status string name; none of these orders shows a deadline or a pay button.
        String[][] cases = {{"mWaitSendBtn", "杏鲍菇", "order_list_has_pay"}, {"mWaitReceiveBtn", "白玉菇", "order_list_has_send"},
                {"mWaitAssessBtn", "蟹味菇", "order_list_complete"}, {"mReBackBtn", "茶树菇", "order_list_rejecting"},
                {"mReBackBtn", "黑木耳", "order_list_has_reject_success"}};
        for (String[] c : cases) {
            detail(c[0], c[1]);
            assertEquals(c[1], named(c[2]), host.shown("mStatusText"));
            assertFalse(host.shows("mDeadlineText") || host.shows("mPayBtn"));
            host.back();
            host.back();
        }
        host.tap("mReBackBtn");
        host.scroll("recyclerView");
        host.tapText("银耳");
        // A refused return shows the refused status followed directly by the stored reason, with
        // no separator.
        assertEquals(str(R.string.order_list_has_refuse_reject) + "商品已拆封，不支持无理由退货", host.shown("mStatusText"));
    }

    @Test
    public void detailButtonsActOnTheOrder() {
        detail("mWaitPayBtn", "香菇干货");
        host.tap("mUpdateAddressBtn");
        host.tapText("李四");
        top(OrderDetailActivity.class);
        assertEquals("李四", host.shown("mReceiverText"));
        host.tap("mPayBtn");
        top(PayOrderActivity.class);
        host.back();
        // Back from the pay page shows the continue/cancel choice; cancelling returns to detail,
        // where the order can then be cancelled, which lands on the category list.
        host.tap("mCancelBtn");
        host.tap("mCancelOrderBtn");
        assertEquals("订单已取消", host.toast());
        top(OrderListCategoryActivity.class);
        host.back();

        detail("mWaitReceiveBtn", "白玉菇");
        host.tap("mConfirmReceiveBtn");
        assertEquals(str(R.string.order_list_complete), host.shown("mStatusText"));
        host.tap("mBuyAgainBtn");
        top(GoodsActivity.class);
        host.back();
        host.tap("mAssessBtn");
        top(AssessActivity.class);
    }

    @Test
    public void logisticsShowsTheTraces() {
        detail("mWaitReceiveBtn", "白玉菇");
        host.tap("mLookTransBtn");
        top(TransInfoActivity.class);
        assertEquals("顺丰速运  SF1000000003", host.shown("mTransCode"));
        assertEquals(Arrays.asList("已揽收", "到达深圳转运中心", "派送中"), all("mText"));
        assertFalse(host.shows("no_order_place_holder"));
    }

    @Test
    public void afterSaleButtonFollowsTheOrderStatus() {
        detail("mReBackBtn", "茶树菇");
        host.tap("afterSale");
        // An after-sale request under review and one that succeeded both open the finish page with
        // the stored reason, shipping code or refund amount; the refused order shows no after-sale
        // button.
        top(AfterSaleFinishActivity.class);
        assertEquals(str(R.string.order_list_has_reject), host.shown("rejectStatus"));
        assertEquals("商品变质", host.shown("reback_reason"));
        assertEquals("SF1000000006", host.shown("shipping_code"));
        host.back();
        host.back();
        host.back();
        detail("mReBackBtn", "黑木耳");
        host.tap("afterSale");
        assertEquals(str(R.string.order_list_has_reject_success), host.shown("rejectStatus"));
        assertEquals("35.00", host.shown("reback_price"));
        host.back();
        host.back();
        host.scroll("recyclerView");
        host.tapText("银耳");
        assertFalse(host.shows("afterSale"));
    }

    @Test
    public void afterSaleRequestNeedsReasonAndInstructions() {
        detail("mWaitSendBtn", "杏鲍菇");
        host.tap("afterSale");
        top(AfterSaleActivity.class);
        // The request form is filled from the order: three goods and a refund amount of 62.50.
        assertEquals("62.50", host.shown("refund_amount"));
        assertEquals("3", host.shown("goods_number"));
        host.tap("submit");
        assertEquals(str(R.string.please_select_reback_reason), host.toast());
        host.tap("refund_reason");
        // Confirming the reason dialog with OK, without picking a row, takes its first reason.
        host.tapText(str(android.R.string.ok));
        assertEquals("商品变质", host.shown("refund_reason"));
        host.tap("submit");
        assertEquals(str(R.string.please_input_reback_instructions), host.toast());
        // The instructions field is filled only after tapping `refunds`; without instructions the
        // second submit shows a toast and is refused.
        host.tap("refunds");
        host.type("refund_instructions", "有两个坏了");
        host.tap("submit");
        assertEquals("已收到您的退货需求，请耐心等待", host.toast());
        top(OrderDetailActivity.class);
        assertEquals(str(R.string.order_list_rejecting), host.shown("mStatusText"));
        host.tap("afterSale");
        assertEquals("商品变质", host.shown("reback_reason"));
    }

    /** From the review screen, after publishing, to the reviewed goods' review list. */
    private void toGoodsReviews() {
        // Publishing returns to the order detail; buy-again opens the goods page, whose review
        // link leads to that goods' review list.
        top(OrderDetailActivity.class);
        host.tap("mBuyAgainBtn");
        host.tap("assess_list_detail");
        top(AssessListActivity.class);
    }

    @Test
    public void reviewShowsInTheGoodsReviews() {
        detail("mWaitAssessBtn", "蟹味菇");
        host.tap("mAssessBtn");
        host.rate("description_match_rating", 4);
        host.rate("service_attitude_rating", 5);
        host.rate("delivery_service_rating", 3);
        host.tap("publish");
        // Ratings alone are not enough; an empty comment keeps the review page open with a toast.
        assertEquals("请填写评价内容", host.toast());
        top(AssessActivity.class);
        host.type("comment", "菇很鲜，下次还买");
        host.tap("publish");
        assertEquals("您的评论已发送", host.toast());
        toGoodsReviews();
        assertEquals("菇很鲜，下次还买", host.shown("mAssessContent"));
        assertFalse(host.shows("mImageGroup"));
    }

    @Test
    public void reviewPicturesGoUpToTheBucket() throws Exception {
        detail("mWaitAssessBtn", "蟹味菇");
        host.tap("mAssessBtn");
        File picture = new File(host.app().getCacheDir(), "picked.png");
        // Writes the encoded test image to the app cache so the picker can return a real file.
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
        host.tap("image");
        // The image button asks for a permission first, so it must be granted before the picked
        // file is delivered.
        host.grant();
        host.pick(picture);
        host.type("comment", "有图有真相");
        host.tap("publish");
        // The upload runs in the background, so this polls every 100 ms for up to 100 rounds,
        // about ten seconds, until the review page closes.
        for (int i = 0; i < 100 && host.top() instanceof AssessActivity; i++) host.waitMs(100);
        assertEquals("您的评论已发送", host.toast());
        toGoodsReviews();
        assertEquals("有图有真相", host.shown("mAssessContent"));
        ViewGroup pictures = host.view("mImageGroup");
        // One picture was attached, so only the first image slot is visible and the second stays
        // invisible.
        assertEquals(View.VISIBLE, pictures.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, pictures.getChildAt(1).getVisibility());
    }
}
