/*
 * Drives the app under Robolectric through address editing, order confirmation and payment, and
 * checks both the screens and the shop server's stored JSON after each step. Each test first
 * resets the server and signs in through `toHome`. Helpers then walk the app to the confirm page
 * or read server records back. Alipay payment runs on an app worker thread, so those tests wait in
 * real time and then settle the main looper before asserting. WeChat payment is checked from the
 * captured `PayReq`, followed by a simulated reply delivered through the host.
 */
package com.telvetra.app.mushroomstreet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.login.LoginActivity;
import com.telvetra.app.mushroomstreet.mall.address.AddressEditActivity;
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity;
import com.telvetra.app.mushroomstreet.mall.invoice.InvoiceActivity;
import com.telvetra.app.mushroomstreet.mall.order.confirm.ConfirmOrderActivity;
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity;
import com.telvetra.app.mushroomstreet.mall.order.pay.PayOrderActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J36-J38, J48-J51: addresses, invoice, confirm order and payment, with Alipay's stand-in and WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    /**
     * One host per test instance; JUnit builds a fresh instance for each test, so screens and
     * captured WeChat requests do not leak between tests.
     */
    private final AppHost host = new AppHost();

    /**
     * Resetting the server first restores the seeded users, addresses, cart and orders, so counts
     * asserted later start from known data. A null password selects the code-login path through
     * `LoginActivity` instead of password login.
     */
    private void toHome(String mobile, String password) {
        ShopServer.reset();
        host.enterHome();
        if (password != null) {
            host.login(mobile, password);
        } else {
            host.launch(LoginActivity.class);
            host.codeLogin(mobile);
        }
        assertTrue(host.top() instanceof HomeActivity);
    }

    /**
     * Opens the shop tab and the named goods, then taps the buy button twice; the assertion
     * expects the second tap to reach order confirmation.
     */
    private void buyNow(String goodsName) {
        host.tap("shop");
        host.tapText(goodsName);
        host.tap("mBuyBtn");
        host.tap("mBuyBtn");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
    }

    /** Opens the region pop-up and taps each name; its pager slides on to the next level. */
    private void pickRegion(String... names) {
        // The names are tapped in the given order, each tap acting on whatever level the pop-up
        // shows at that moment.
        host.tap("mReceiverAddressText");
        for (String name : names) host.tapText(name);
    }

    /** Lets the app's Alipay worker thread return and its handler run. */
    private void alipayReturns() throws InterruptedException {
        // The 300 ms real-time sleep lets the background payment thread finish; `settle` then runs
        // the handler message it posted to the main looper.
        Thread.sleep(300);
        host.settle();
    }

    /**
     * Formats the resource string with the given arguments, so expected texts follow the app's own
     * templates instead of hard-coded copies.
     */
    private String str(int id, Object... args) {
        return host.app().getString(id, args);
    }

    /**
     * Returns the first stored address whose `reciever` field equals the name, keeping the
     * server's spelling, or null if no address matches.
     */
    private static JsonObject address(String userId, String receiver) throws ReflectiveOperationException {
        for (JsonElement a : AppHost.serverUser(userId).getAsJsonArray("addresses")) {
            if (a.getAsJsonObject().get("reciever").getAsString().equals(receiver)) return a.getAsJsonObject();
        }
        return null;
    }

    /**
     * Takes the newest order as the last array element; an empty orders array would make `get(-1)`
     * throw.
     */
    private static JsonObject lastOrder() throws ReflectiveOperationException {
        JsonArray orders = AppHost.server("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * A missing key makes `get` return null, so the test fails with a NullPointerException rather
     * than an assertion message.
     */
    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void addressBookFromMineEditsRegionAndDefaultThenSwipeDeletes() throws Exception {
        toHome("13800000001", "shop1234");
        host.tap("mine");
        host.tap("mAddressBtn");
        assertTrue(host.top() instanceof AddressListActivity);
        // The address book opened from Mine is expected to use the update title, not the select
        // title seen when picking for an order.
        host.text(str(R.string.address_update_title));
        assertEquals("张三", host.shown("mNameText"));
        assertEquals("广东省深圳市南山区科技园路1号", host.shown("mAddress"));
        assertEquals("默认", host.shown("mDefaultTag"));
        assertEquals("浙江省杭州市西湖区文三路8号", host.shown("mAddress#1"));
        host.tapText("李四");
        assertTrue("a row tap only selects when picking", host.top() instanceof AddressListActivity);

        // The `#1` suffix addresses the second view with that id, here the second address row's
        // edit button.
        host.tap("mEditBtn#1");
        assertTrue(host.top() instanceof AddressEditActivity);
        assertEquals("李四", host.shown("mReceiverEt"));
        assertEquals("浙江省杭州市西湖区", host.shown("mReceiverAddressText"));
        pickRegion("浙江省", "广东省", "广州市", "天河区");
        assertEquals("广东省广州市天河区", host.shown("mReceiverAddressText"));
        host.type("mReceiverDetailEt", "天河路100号");
        // Ticking the default box on the second row should clear the flag on the first address;
        // the server checks below confirm both sides.
        host.tap("mCheckDefault");
        host.tap("mSaveAndUseBtn");
        assertTrue(host.top() instanceof AddressListActivity);
        assertEquals("广东省广州市天河区天河路100号", host.shown("mAddress#1"));
        assertEquals("the default tag moves to the edited row", host.view("mNameText#1").getParent(), host.view("mDefaultTag").getParent());
        JsonObject li = address("1", "李四");
        // The region picked in the pop-up is expected to reach the server as `area_id`, not only
        // as displayed text.
        assertEquals("440106", s(li, "area_id"));
        assertEquals("1", s(li, "is_default"));
        assertEquals("0", s(address("1", "张三"), "is_default"));

        // Deleting the first row, which no longer holds the default flag, leaves the edited
        // address as the only row, both on screen and on the server.
        host.tap("tv_delete");
        assertEquals("李四", host.shown("mNameText"));
        assertEquals(1, AppHost.serverUser("1").getAsJsonArray("addresses").size());
        // Reopening the list from Mine reloads it, showing that the default flag was stored and
        // was not only drawn on screen.
        host.back();
        host.tap("mAddressBtn");
        assertEquals("李四", host.shown("mNameText"));
        assertEquals("默认", host.shown("mDefaultTag"));
    }

    @Test
    public void newAddressNeedsEveryFieldAndRegion() throws Exception {
        toHome("13800000001", "shop1234");
        host.tap("mine");
        host.tap("mAddressBtn");
        host.tap("mAddNewAddressBtn");
        host.text(str(R.string.address_edit_page_title_create));
        host.type("mReceiverEt", "王五");
        host.type("mReceiverPhoneEt", "13700000007");
        host.type("mReceiverDetailEt", "体育西路7号");
        // Both refused saves must stay on the edit page, and the server still holds the two seeded
        // addresses.
        host.tap("mSaveAndUseBtn");
        assertTrue("no region: nothing is sent", host.top() instanceof AddressEditActivity);
        pickRegion("广东省", "广州市", "天河区");
        assertEquals("广东省广州市天河区", host.shown("mReceiverAddressText"));
        host.type("mReceiverDetailEt", "");
        host.tap("mSaveAndUseBtn");
        assertTrue("empty detail: nothing is sent", host.top() instanceof AddressEditActivity);
        assertEquals(2, AppHost.serverUser("1").getAsJsonArray("addresses").size());

        host.type("mReceiverDetailEt", "体育西路7号");
        host.tap("mSaveAndUseBtn");
        assertTrue(host.top() instanceof AddressListActivity);
        // The new address is appended as the third row and is not made default, because the
        // checkbox was never ticked.
        assertEquals("王五", host.shown("mNameText#2"));
        assertEquals("广东省广州市天河区体育西路7号", host.shown("mAddress#2"));
        JsonObject wang = address("1", "王五");
        assertEquals("13700000007", s(wang, "recieve_mobile"));
        assertEquals("0", s(wang, "is_default"));
    }

    @Test
    public void cartOrderWithPointsInvoiceAndRemarkStaysUnpaidWithAlipay() throws Exception {
        toHome("13800000001", "shop1234");
        host.tap("shopping_car");
        host.tap("checkbox");
        host.tap("settle");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
        assertEquals("科技园路1号", host.shown("mReceiverAddressText"));
        assertEquals("￥88.00", host.shown("unit_price"));
        assertEquals("X2", host.shown("count"));
        assertEquals("￥25.00", host.shown("unit_price#1"));
        // The total is two items at 88.00 plus one at 25.00: 176 + 25 = 201.0. The seeded 1200
        // points are offered at 100 points per yuan, which gives 12.0, so the real price stays
        // 201.0 until the offer is tapped and then becomes 201 − 12 = 189.00.
        assertEquals("201.0", host.shown("mTotalPrize"));
        assertEquals("本次可使用1200蘑豆抵免12.0元", host.shown("mMoDouDiscount"));
        assertEquals("￥201.0", host.shown("mRealPrize"));
        host.tap("mMoDouDiscount");
        assertEquals("￥189.00", host.shown("mRealPrize"));

        host.tap("invoice_container");
        assertTrue(host.top() instanceof InvoiceActivity);
        // The invoice form checks the title before the taxpayer number, so each save shows the
        // toast for the first empty field.
        host.tap("save");
        assertEquals("请您填写发票抬头", host.toast());
        host.type("invoice", "某某科技有限公司");
        host.tap("save");
        assertEquals("请您填写纳税人识别号", host.toast());
        host.type("taxpayerIdentificationNumber", "91440300MA5F000001");
        host.tap("save");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
        assertEquals("某某科技有限公司", host.shown("invoice_message"));
        host.type("mRemarksEt", "请尽快发货");

        // Records the order count so the first confirm, refused because the agreement box is
        // unticked, can be shown to create no order.
        int orders = AppHost.server("orders").size();
        host.tap("confirm");
        assertEquals(str(R.string.please_cehck_mushroom_after_sale_agreement), host.toast());
        assertEquals(orders, AppHost.server("orders").size());
        host.tap("mXieYiText");
        host.text("物流及售后协议");
        host.back();
        host.tap("mCheckAgree");
        host.tap("confirm");
        // The Alipay attempt does not complete, so the order stays unpaid with status "0". The
        // points and cart are still spent when the order is created.
        alipayReturns();

        JsonObject o = lastOrder();
        assertEquals(orders + 1, AppHost.server("orders").size());
        assertEquals("0", s(o, "order_status"));
        assertEquals("zfb", s(o, "pay_type"));
        assertEquals(1200, o.get("used_points").getAsInt());
        assertEquals("189.00", s(o, "real_price"));
        assertEquals("1", s(o, "is_need_invoice"));
        assertEquals("某某科技有限公司", s(o, "invoice_info"));
        assertEquals("91440300MA5F000001", s(o, "invoice_no"));
        assertEquals("请尽快发货", s(o, "remark"));
        assertEquals(0, AppHost.serverUser("1").getAsJsonArray("cart").size());
        // All 1200 points were used, so the balance drops to zero.
        assertEquals(0, AppHost.serverUser("1").get("points").getAsInt());
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertEquals(str(R.string.order_list_wait_buyer_pay), host.shown("mStatusText"));
        assertEquals("￥189.00", host.shown("mRealPrize"));
        assertEquals(str(R.string.order_detail_order_no, s(o, "order_no")), host.shown("mOrderNumber"));
        // Back from the order detail returns to home, skipping the confirm page that created the
        // order.
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void buyNowWithMorePointsThanPriceOtherAddressAndWeChatReply() throws Exception {
        toHome("13800000001", "shop1234");
        // Setting the points directly on the server record gives the user more points than the
        // goods cost.
        AppHost.serverUser("1").addProperty("points", 10000);
        buyNow("玉冰蝶鲜菇礼盒");
        // With 10000 points the app offers only 8799, so 87.99 is taken off and ￥0.01 remains to
        // pay; the balance left is 10000 − 8799 = 1201.
        assertEquals("本次可使用8799蘑豆抵免87.99元", host.shown("mMoDouDiscount"));
        host.tap("mIsUseMoDou");
        assertEquals("￥0.01", host.shown("mRealPrize"));
        host.tap("mSelectAddress");
        host.text(str(R.string.address_select_title));
        host.tapText("李四");
        assertTrue(host.top() instanceof ConfirmOrderActivity);
        assertEquals("文三路8号", host.shown("mReceiverAddressText"));
        // Choosing WeChat must untick Alipay, because the two pay-type boxes act as one choice.
        host.tap("mCheckWx");
        assertFalse(((android.widget.CompoundButton) host.view("mCheckZfb")).isChecked());
        host.tap("mCheckAgree");
        host.tap("confirm");

        JsonObject o = lastOrder();
        assertEquals("1", s(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_id"));
        assertEquals(8799, o.get("used_points").getAsInt());
        assertEquals("0.01", s(o, "real_price"));
        // The second seeded address, picked on the select page, is the one stored as the receiving
        // address.
        assertEquals("2", s(o, "receieve_address_id"));
        assertEquals("wxpay", s(o, "pay_type"));
        assertEquals(10000 - 8799, AppHost.serverUser("1").get("points").getAsInt());
        PayReq req = (PayReq) host.wechat.get(0);
        // The captured request's prepay id begins with "wx" plus the order number, which links the
        // WeChat request to the order just stored.
        assertTrue(req.prepayId.startsWith("wx" + s(o, "order_no")));
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue("waits for WeChat's answer", host.top() instanceof ConfirmOrderActivity);

        // Delivers WeChat reply code -2, the SDK's user-cancel code; the app then opens the unpaid
        // order's detail instead of staying on confirm.
        host.wechatPay(-2);
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertEquals(str(R.string.order_list_wait_buyer_pay), host.shown("mStatusText"));
        assertEquals("李四", host.shown("mReceiverText"));
        assertEquals("-￥87.99", host.shown("mMoDouDiscount"));
        assertEquals("￥0.01", host.shown("mRealPrize"));
    }

    @Test
    public void orderWithoutAddressIsRefused() throws Exception {
        // A null password logs in this second account by code; the account has no saved address,
        // so the receiver field starts empty.
        toHome("13800000002", null);
        buyNow("玉冰蝶鲜菇礼盒");
        assertEquals("", host.shown("mReceiverAddressText"));
        host.tap("mCheckAgree");
        int orders = AppHost.server("orders").size();
        host.tap("confirm");
        // Even with the agreement ticked, a missing address stops the order before anything
        // reaches the server.
        assertEquals(str(R.string.please_select_a_harvest_address), host.toast());
        assertEquals(orders, AppHost.server("orders").size());
    }

    @Test
    public void payingAnExistingOrderLeavesItUnpaid() throws Exception {
        toHome("13800000001", "shop1234");
        host.tap("mine");
        host.tap("mWaitPayBtn");
        host.tapText("香菇干货");
        assertTrue(host.top() instanceof OrderDetailActivity);
        host.tap("mPayBtn");
        assertTrue(host.top() instanceof PayOrderActivity);
        // The first stored order is taken to be the unpaid one opened from the wait-pay list; its
        // order number must match the header.
        JsonObject o = AppHost.server("orders").get(0).getAsJsonObject();
        assertEquals(str(R.string.order_detail_order_no, s(o, "order_no")), host.shown("mOrderNumber"));
        assertEquals("￥39.90", host.shown("mRealPrize"));

        host.tap("mPayBtn");
        alipayReturns();
        // A failed Alipay attempt keeps the user on the pay page, records the chosen pay type and
        // shows an unfinished-payment toast.
        assertEquals("支付未完成", host.toast());
        assertEquals("zfb", s(o, "pay_type"));
        assertTrue(host.top() instanceof PayOrderActivity);

        host.tap("mCheckWx");
        host.tap("mPayBtn");
        assertEquals("wxpay", s(o, "pay_type"));
        assertTrue(((PayReq) host.wechat.get(0)).prepayId.startsWith("wx" + s(o, "order_no")));
        host.wechatPay(-2);
        assertEquals("支付未完成", host.toast());
        assertTrue(host.top() instanceof PayOrderActivity);

        // Back from the pay page brings up a choice: the continue button stays on the pay page,
        // and the cancel button returns to detail with the order still unpaid.
        host.back();
        host.tap("mContinueBtn");
        assertTrue(host.top() instanceof PayOrderActivity);
        host.back();
        host.tap("mCancelBtn");
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertEquals("0", s(o, "order_status"));
        assertEquals(str(R.string.order_list_wait_buyer_pay), host.shown("mStatusText"));
    }
}
