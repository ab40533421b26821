/*
 * Walks the app's first screens through AppHost, which launches activities, advances time, taps
 * views by id and reads back the top activity, toasts and fragments. toHome is the shared path
 * from the splash through the guide to HomeActivity. The tests then check the guide's last page,
 * that the guide is skipped once seen, which home tabs need login, and the double-back timing.
 */
package com.telvetra.app.mushroomstreet;

import android.widget.RadioButton;

import com.telvetra.app.mushroomstreet.flash.FlashActivity;
import com.telvetra.app.mushroomstreet.flash.GuideActivity;
import com.telvetra.app.mushroomstreet.home.first.FirstFragment;
import com.telvetra.app.mushroomstreet.home.merchants.MerchantsFragment;
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity;
import com.telvetra.app.mushroomstreet.home.shop.ShopFragment;
import com.telvetra.app.mushroomstreet.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J1-J4: splash, guide, the home tabs with their login gate, and double-back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    private void toHome() {
        host.launch(FlashActivity.class);
        // The waits of 1900 and then 200 ms bracket the splash's 2 s delay: at 1900 ms the splash
        // must still be on top, and by 2100 ms the guide must be.
        host.waitMs(1900);
        assertTrue(host.top() instanceof FlashActivity);
        host.waitMs(200);
        assertTrue(host.top() instanceof GuideActivity);
        // Page 2 is the one that shows the enter button, as the first test checks.
        host.page("mViewPager", 2);
        host.tap("mGoInBtn");
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void splashOpensGuideWhoseLastPageEntersHome() {
        host.launch(FlashActivity.class);
        host.waitMs(2100);
        assertTrue(host.top() instanceof GuideActivity);
        host.page("mViewPager", 1);
        assertFalse("enter button shown before the last page", host.shows("mGoInBtn"));
        host.page("mViewPager", 2);
        host.tap("mGoInBtn");
        assertTrue(host.top() instanceof HomeActivity);
        assertNotNull(host.fragment(FirstFragment.class));
    }

    @Test
    public void guideIsSkippedOnSecondRun() {
        toHome();
        // Earlier in this test the guide was walked through, so launching it again lands on
        // HomeActivity instead.
        host.launch(GuideActivity.class);
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void tabsOpenTheirPagesAndCartAndMineNeedLogin() {
        toHome();
        host.tap("merchants");
        assertNotNull(host.fragment(MerchantsFragment.class));
        host.tap("shop");
        assertNotNull(host.fragment(ShopFragment.class));
        host.tap("shopping_car");
        assertTrue(host.top() instanceof LoginActivity);
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        // After the login screen is backed out of, the shop tab stays checked rather than the cart
        // tab that was tapped.
        assertTrue(((RadioButton) host.view("shop")).isChecked());
        assertNotNull(host.fragment(ShopFragment.class));
        host.tap("mine");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        toHome();
        host.back();
        assertEquals(host.app().getString(R.string.click_again_to_exit), host.toast());
        assertFalse(host.top().isFinishing());
        // 2100 ms is past the 2 s window, so the next back only warns again and home stays on top.
        host.waitMs(2100);
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        // This back comes 1000 ms after the last one, inside the window, so it finishes home.
        host.waitMs(1000);
        HomeActivity home = (HomeActivity) host.top();
        host.back();
        assertTrue(home.isFinishing());
    }
}
