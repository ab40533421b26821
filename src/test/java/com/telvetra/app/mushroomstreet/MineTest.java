/*
 * Robolectric tests with native graphics that cover the Mine tab and the screens it opens: order
 * shortcuts, check-in, points history, profile editing, help and feedback, and app sharing. toMine
 * builds the home screen only when it isn't already on top, then logs in by password or by code
 * and opens the tab. The tap, tapText and quiet helpers sleep briefly in real time between
 * settles, so results from io threads arrive before the next assertion. Results are read from the
 * screen, from server records through AppHost.serverUser and AppHost.server, from the WeChat
 * requests in host.wechat, from AppHost.MediaStore images, and from shared poster images whose QR
 * codes ZXing decodes.
 */
package com.telvetra.app.mushroomstreet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvetra.app.mushroomstreet.home.mine.beans.MushroomBeansActivity;
import com.telvetra.app.mushroomstreet.home.mine.points.MinePointsActivity;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.login.LoginActivity;
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity;
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListAllActivity;
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListCategoryActivity;
import com.telvetra.app.mushroomstreet.setting.answer.AnswerActivity;
import com.telvetra.app.mushroomstreet.setting.menu.SettingActivity;
import com.telvetra.app.mushroomstreet.setting.userinfo.ChangeNameActivity;
import com.telvetra.app.mushroomstreet.setting.userinfo.UserInfoActivity;
import com.telvetra.data.local.sp.UserInfoCache;
import com.telvetra.utils.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J52-J60, J66-J69, J72, J73, J76: the Mine tab, check-in, points, profile, help and feedback, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    private final AppHost host = new AppHost();

    /**
     * Resets the server and enters home only if home isn't on top. A second call within one test
     * therefore keeps the app state and just logs in as another user.
     */
    private void toMine(String mobile, String password) throws InterruptedException {
        if (!(host.top() instanceof HomeActivity)) {
            ShopServer.reset();
            host.enterHome();
            quiet();
        }
        // A null password selects the login-by-code path in LoginActivity instead of a password
        // login.
        if (password != null) {
            host.login(mobile, password);
            quiet();
        } else {
            host.launch(LoginActivity.class);
            host.codeLogin(mobile);
            quiet();
        }
        tap("mine");
        assertTrue(host.top() instanceof HomeActivity);
    }

    /** Taps, then gives work the app queued on its io threads time to land (settle can miss a queued request). */
    private void tap(String id) throws InterruptedException {
        host.tap(id);
        quiet();
    }

    private void tapText(String text) throws InterruptedException {
        host.tapText(text);
        quiet();
    }

    /**
     * Two rounds of a 50 ms real sleep followed by a settle; the sleep gives io threads time to
     * post results that a single settle could miss.
     */
    private void quiet() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            Thread.sleep(50);
            host.settle();
        }
    }

    /**
     * Profile rows in mLinearContainer, by index: 0 avatar, 1 nickname, 2 birthday, 3 sex,
     * following the tests below.
     */
    private View profileRow(int index) {
        return ((LinearLayout) host.view("mLinearContainer")).getChildAt(index);
    }

    private String rowHint(int index) {
        return ((TextView) profileRow(index).findViewById(R.id.mBtnHint)).getText().toString();
    }

    @Test
    public void headerAndBadgesComeFromServerAndZeroBadgesHide() throws Exception {
        toMine("13800000001", "shop1234");
        assertEquals("蘑菇小铺", host.shown("mNameText"));
        assertEquals("1200", host.shown("mMoDouScoreTv"));
        // Builds the expected text from the app's own format resource with "12.00", so wording
        // changes don't break the check.
        assertEquals(host.app().getString(R.string.mine_has_dikou, "12.00"), host.shown("mHasDikouTv"));
        assertEquals("未签到", host.shown("mSignStateText"));
        String[] badges = {"wait_pay_badge", "wait_send_badge", "wait_receive_badge", "wait_assess_badge", "reBack_badge"};
        String[] counts = {"1", "1", "1", "1", "3"};
        // The badge id is the assertion message, so a failure names the badge. User 1 has one
        // order in each of the first four states and 3 in the refund state.
        for (int i = 0; i < badges.length; i++) assertEquals(badges[i], counts[i], host.shown(badges[i]));

        // Home is already on top here, so no reset happens and the second user logs in by code
        // over the same app.
        toMine("13800000002", null);
        assertEquals("小蘑", host.shown("mNameText"));
        assertEquals("0", host.shown("mMoDouScoreTv"));
        // a zero count keeps its place but is not shown
        for (String badge : badges) assertFalse(badge + " shown for no orders", host.shows(badge));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        toMine("13800000001", "shop1234");
        // HashMap iteration order is unspecified; going back to home after each target makes that
        // order irrelevant.
        Map<String, Class<?>> targets = new HashMap<>();
        targets.put("mWaitPayBtn", OrderListCategoryActivity.class);
        targets.put("mReBackBtn", OrderListCategoryActivity.class);
        targets.put("mTotalOrderBtn", OrderListAllActivity.class);
        targets.put("mUserInfoBtn", UserInfoActivity.class);
        targets.put("mAddressBtn", AddressListActivity.class);
        targets.put("mSettingBtn", SettingActivity.class);
        targets.put("mSignGroup", MushroomBeansActivity.class);
        targets.put("mMoDouGroup", MinePointsActivity.class);
        for (Map.Entry<String, Class<?>> e : targets.entrySet()) {
            tap(e.getKey());
            assertTrue(e.getKey(), e.getValue().isInstance(host.top()));
            // Only the refund shortcut is checked for its type extra, which must be "reback".
            if (e.getKey().equals("mReBackBtn")) assertEquals("reback", host.top().getIntent().getStringExtra(OrderListCategoryActivity.EXTRA_TYPE));
            host.back();
            assertTrue(host.top() instanceof HomeActivity);
        }
        tap("mShareBtn");
        assertNotNull(host.text("分享海报"));
        assertNotNull(host.text("微信好友"));
    }

    @Test
    public void checkInOncePerDayWithStreakRewardsAndDialog() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mSignGroup");
        // 1200 beans shown as 12.0 yuan, with a 3-day streak and 80 beans for today. The rewards
        // row shows the 3-day column, then +80 in the next one.
        assertEquals("蘑豆1200 (12.0元)", host.shown("value"));
        assertEquals("已连续签到3天", host.shown("checkInTimes"));
        assertEquals("今日签到可得蘑豆80", host.shown("sign_up_get"));
        assertEquals("3天", host.shown("text#2"));
        assertEquals("+80", host.shown("text#3"));

        // Checking in adds 80 beans (1200 + 80 = 1280, so 12.8), moves the streak from 3 to 4 and
        // raises tomorrow's reward to 90. The rewards row moves one column: "4天" at index 3 and
        // "+90" at index 4.
        tap("sign_up");
        assertEquals("4", host.shown("mLianXuText"));
        assertEquals("11", host.shown("mTotalDayText"));
        assertEquals("730", host.shown("mTotalPointText"));
        assertEquals("蘑豆1280 (12.8元)", host.shown("value"));
        assertEquals("已签到", host.shown("sign_up"));
        assertEquals("明日签到可得蘑豆90", host.shown("sign_up_get"));
        assertEquals("4天", host.shown("text#3"));
        assertEquals("+90", host.shown("text#4"));
        tap("mCloseBtn");

        // A second check-in on the same day is refused, and the server still holds 1280, so the
        // reward is not credited twice.
        tap("sign_up_get");
        assertEquals("您今日已经签到过了哦", host.toast());
        assertEquals(1280, AppHost.serverUser("1").get("points").getAsInt());
        host.back();
        // Going back must refresh the Mine header with the signed state and the new bean count.
        assertEquals("已签到", host.shown("mSignStateText"));
        assertEquals("1280", host.shown("mMoDouScoreTv"));
    }

    @Test
    public void pointsLogPagesNewestFirstWithSigns() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mMoDouGroup");
        assertEquals("1200", host.shown("mCountText"));
        assertEquals("已连续签到3天，继续加油哦", host.shown("mSignHistoryText"));
        MinePointsActivity points = (MinePointsActivity) host.top();
        // The first page holds 10 entries, newest first; the newest was at 09:00 on 2019-03-17 and
        // gave +300.
        assertEquals(10, points.getAdapter().getData().size());
        assertEquals("2019-03-17 09:00:00", host.shown("mTimeText"));
        assertEquals("+300", host.shown("mPoints"));
        host.scroll("recyclerView");
        host.scroll("recyclerView");
        // Two scrolls load the rest, 12 in total; the last one, the oldest, is the registration
        // reward.
        assertEquals(12, points.getAdapter().getData().size());
        assertEquals("注册奖励", points.getAdapter().getData().get(11).getPoints_desc());
        assertEquals("1", points.getAdapter().getData().get(7).getPlus_not());
        ((RecyclerView) host.view("recyclerView")).scrollToPosition(1 + 7);
        host.settle();
        assertNotNull(host.text("-100"));
    }

    @Test
    public void profileShowsUserAndNicknameChangesButNotToEmpty() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mUserInfoBtn");
        assertEquals("蘑菇小铺", rowHint(1));
        assertEquals("1990-05-20", rowHint(2));
        assertEquals("男", rowHint(3));

        profileRow(1).performClick();
        host.settle();
        assertEquals("蘑菇小铺", host.shown("mNameEt"));
        // An empty nickname is rejected with the 1-20 character toast, and the edit screen stays
        // open.
        host.type("mNameEt", "");
        tap("mConfirmBtn");
        assertEquals("昵称需为1-20个字", host.toast());
        assertTrue(host.top() instanceof ChangeNameActivity);
        host.type("mNameEt", "菇菇");
        tap("mConfirmBtn");
        assertTrue(host.top() instanceof UserInfoActivity);
        assertEquals("菇菇", rowHint(1));
        host.back();
        // The new nickname must appear both in the profile row and in the Mine header after going
        // back.
        assertEquals("菇菇", host.shown("mNameText"));
    }

    @Test
    public void birthdayAndSexArePickedOnWheels() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mUserInfoBtn");
        profileRow(2).performClick();
        host.settle();
        // Moving the first wheel by -2 is expected to give today's date two years back; that date
        // must be shown and saved on the server.
        host.spin(0, -2);
        tapText("OK");
        String birthday = LocalDate.now().minusYears(2).toString();
        assertEquals(birthday, rowHint(2));
        assertEquals(birthday, AppHost.serverUser("1").get("birthday").getAsString());

        profileRow(3).performClick();
        host.settle();
        // From the first user's sex, one step gives the second option; a second step gives the
        // third, which the server stores as "3".
        host.spin(0, 1);
        tapText("OK");
        assertEquals("女", rowHint(3));
        profileRow(3).performClick();
        host.settle();
        host.spin(0, 1);
        tapText("OK");
        assertEquals("3", AppHost.serverUser("1").get("sex").getAsString());
        assertEquals("未知", rowHint(3));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mUserInfoBtn");
        profileRow(0).performClick();
        host.settle();
        host.grant();
        File photo = new File(host.app().getCacheDir(), "photo.jpg");
        // A solid-colour 1200×900 JPEG is written to the cache directory and handed to the picker
        // as the chosen photo.
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.pick(photo);
        JsonObject user = AppHost.serverUser("1");
        // Polls for up to 300 rounds of 20 ms until the server's avatar name differs from the
        // initial "u1.jpg".
        for (int i = 0; i < 300 && user.get("user_avatar").getAsString().equals("u1.jpg"); i++) {
            host.settle();
            Thread.sleep(20);
        }
        host.settle();
        assertTrue(host.top() instanceof UserInfoActivity);
        String name = user.get("user_avatar").getAsString();
        assertTrue(name, name.endsWith(".jpeg"));
        assertEquals("http://files.example/users/" + name, user.get("avatar_url").getAsString());
        // Reads ShopServer's private OBJECTS map by reflection to get the uploaded bytes under
        // "users/" plus the file name.
        Field objects = ShopServer.class.getDeclaredField("OBJECTS");
        objects.setAccessible(true);
        byte[] uploaded = ((Map<String, byte[]>) objects.get(null)).get("users/" + name);
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 1200×900 photo must arrive cropped to 800×800, and the cached user must hold the new
        // avatar name.
        assertEquals(800, avatar.getWidth());
        assertEquals(800, avatar.getHeight());
        assertEquals(name, UserInfoCache.Companion.getInstance().getUser_avatar());
    }

    private void toHelp() throws InterruptedException {
        toMine("13800000001", "shop1234");
        tap("mSettingBtn");
        tapText("帮助与反馈");
    }

    @Test
    public void faqThatFailsToLoadIsTold() throws Exception {
        // The FAQ request fails while help opens; the user must see the network-error toast.
        AppHost.withoutRoute("goods/buy_notes", this::toHelp);
        assertEquals("网络异常，请稍后重试", host.toast());
    }

    @Test
    public void faqAnswerIsRated() throws Exception {
        toHelp();
        assertNotNull(host.text("多久发货？"));
        tapText("蘑豆怎么用？");
        assertTrue(host.top() instanceof AnswerActivity);
        assertEquals("下单时可用蘑豆抵扣，100蘑豆抵1元。", host.shown("answer"));
        tap("unsolved");
        assertEquals("已收到您的反馈，感谢您对好吃蘑菇的支持", host.toast());
        assertFalse(host.top() instanceof AnswerActivity);
        // Rating the answer as unsolved records question 2 with is_handle "0" and closes the
        // answer screen.
        JsonObject note = AppHost.server("note_handles").get(0).getAsJsonObject();
        assertEquals("2", note.get("quest_id").getAsString());
        assertEquals("0", note.get("is_handle").getAsString());
    }

    @Test
    public void feedbackCountsEnablesSubmitAndIsKept() throws Exception {
        toHelp();
        tap("i_want_feed_back");
        assertEquals("0/300", host.shown("counter"));
        // Submit starts unclickable, yet tapping it still shows the fill-in toast. Text of spaces
        // only leaves it unclickable.
        assertFalse(host.view("submit").isClickable());
        tap("submit");
        assertEquals("请先填写您的评价", host.toast());
        host.type("suggestion", "   ");
        assertFalse(host.view("submit").isClickable());
        host.type("suggestion", "页面卡顿了");
        // Five characters of text give "5/300", and only non-blank text makes submit clickable.
        assertEquals("5/300", host.shown("counter"));
        assertTrue(host.view("submit").isClickable());
        tap("program_error");
        tap("submit");
        assertEquals("提交成功，感谢您的反馈", host.toast());
        // Exactly one advice is stored; the program-error option maps to advice_type "2".
        JsonArray advices = AppHost.server("advices");
        assertEquals(1, advices.size());
        assertEquals("2", advices.get(0).getAsJsonObject().get("advice_type").getAsString());
        assertEquals("页面卡顿了", advices.get(0).getAsJsonObject().get("advice_txt").getAsString());
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it and decodes it with
     * TRY_HARDER; when no QR code is found, decode throws.
     */
    private static String decodeQr(Bitmap image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a phone-sized screen: the poster's QR code scales with it
    public void appIsSharedAsLinkOrPosterWithQrCode() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mShareBtn");
        tap("mWXBtn");
        // The link share is the first WeChat request (index 0), and the poster share from the same
        // screen is the second.
        SendMessageToWX.Req link = (SendMessageToWX.Req) host.wechat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals("http://www.share-app.example/#/app?id=1", ((WXWebpageObject) link.message.mediaObject).webpageUrl);

        tap("mShareBtn");
        tapText("分享海报");
        tap("mPYQBtn");
        SendMessageToWX.Req poster = (SendMessageToWX.Req) host.wechat.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, poster.scene);
        byte[] image = ((WXImageObject) poster.message.mediaObject).imageData;
        // The poster's QR code must decode to the same URL as the link share.
        assertEquals("http://www.share-app.example/#/app?id=1", decodeQr(BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a phone-sized screen: the poster's QR code scales with it
    public void checkInScreenSharesSiteLinkAndDialogSharesPoster() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mSignGroup");
        tap("share");
        tap("mQQBtn");
        assertEquals("请先安装QQ", host.toast());
        tap("share");
        tap("mWXBtn");
        // The check-in screen shares the site URL, not the app URL used by the Mine share.
        assertEquals("http://www.share-site.example/#/app?id=1", ((WXWebpageObject) ((SendMessageToWX.Req) host.wechat.get(0)).message.mediaObject).webpageUrl);

        // After checking in, the dialog's share button offers the poster, whose QR code must carry
        // the site URL.
        tap("sign_up");
        tap("mShareBtn");
        tapText("分享海报");
        tap("mWXBtn");
        byte[] image = ((WXImageObject) ((SendMessageToWX.Req) host.wechat.get(1)).message.mediaObject).imageData;
        assertEquals("http://www.share-site.example/#/app?id=1", decodeQr(BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    @Test
    public void posterSharedToQqIsDeletedWhenHomeGoes() throws Exception {
        toMine("13800000001", "shop1234");
        tap("mShareBtn");
        tapText("分享海报");
        tap("mQQBtn");
        int before = AppHost.MediaStore.images.size();
        // Denying storage permission shows the failure toast and saves no image.
        host.deny();
        assertEquals("没有获取到存储权限,分享失败", host.toast());
        assertEquals(before, AppHost.MediaStore.images.size());
        tap("mShareBtn");
        tapText("分享海报");
        tap("mQQBtn");
        // With permission granted, the poster is saved and non-empty even though QR sharing stops
        // at the missing-client toast.
        host.grant();
        assertEquals("请先安装QQ", host.toast());
        Uri saved = ShareUtil.INSTANCE.getUriToImage();
        assertNotNull(saved);
        assertTrue(AppHost.MediaStore.images.get(saved).length() > 0);

        // Two backs leave the home screen, which must clear the saved URI and delete its image.
        host.back();
        host.back();
        assertNull(ShareUtil.INSTANCE.getUriToImage());
        assertFalse(AppHost.MediaStore.images.containsKey(saved));
    }
}
