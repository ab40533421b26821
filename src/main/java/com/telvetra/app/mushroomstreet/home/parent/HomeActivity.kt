/*
 * Hosts the home screen's five tabs on a radio group, swapping in a fragment for each checked tab
 * and keeping the selected position in index. The shopping-car and mine tabs need a login token;
 * without one the previous tab is checked again and the login screen opens. onStart, logout and
 * token expiry all select tabs through radioButtons[index], so index is the shared state that
 * decides the visible tab. Back presses feed a stream that needs two presses within two seconds to
 * leave.
 */
package com.telvetra.app.mushroomstreet.home.parent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioButton
import android.widget.RadioGroup

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.first.FirstFragment
import com.telvetra.app.mushroomstreet.home.merchants.MerchantsFragment
import com.telvetra.app.mushroomstreet.home.mine.MineFragment
import com.telvetra.app.mushroomstreet.home.shop.ShopFragment
import com.telvetra.app.mushroomstreet.home.shopping_car.ShoppingCarFragment
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.broad_cast_receiver.LogoutBroadCastReceiver
import com.telvetra.broad_cast_receiver.OnLogoutListener
import com.telvetra.utils.FileUtils
import com.telvetra.utils.ShareUtil
import com.telvetra.utils.StatusBarUtil
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.widget.TabRadioButton

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class HomeActivity : BaseActivity<HomeContract.IHomeView, HomeContract.IHomePresenter>(),
        HomeContract.IHomeView, OnLogoutListener {

    companion object {

        private val PAGE = "page"

        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
         * context, hence the check; the page name is passed as the PAGE extra.
         */
        fun start(context: Context, page: String = "main_activity_page_mushroom") {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(PAGE, page)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Position of the selected tab, 0 to 4, used as an index into radioButtons.
     */
    var index: Int = 0

    /**
     * Receives 1 per back press and is consumed by the stream built in onCreate.
     */
    private var mBackClick = PublishSubject.create<Int>()//退出的follow

    private val radioButtons = ArrayList<RadioButton>(5)

    private val receiver = LogoutBroadCastReceiver(this)

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each press adds one to the count; once two seconds pass with no press, the debounced
        // branch emits 0 and scan resets the count. scan has no seed, so the first press passes
        // through unchanged as 1.
        val pressCounts = mBackClick
                .mergeWith(mBackClick.debounce(2000, TimeUnit.MILLISECONDS).map { 0 })
                .scan { count, press -> if (press == 0) 0 else count + 1 }

        // A count of 1 shows the exit hint, and any higher count, e.g. a second press 1.5 s later
        // giving 2, runs the real back action; resets to 0 are filtered out.
        addSubscription(pressCounts.filter { it > 0 }
                .subscribe { count ->
                    if (count == 1) {
                        ToastUtil.showToast(message = getString(R.string.click_again_to_exit))
                    } else {
                        super.onBackPressed()
                    }
                }
        )
    }

    override fun onBackPressed() {
        Logger.d("%s %s", javaClass.name, "onBackPressed")
        mBackClick.onNext(1)
    }

    /**
     * 初始化窗口
     */
    override fun initWindow() {
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }

    /**
     * 初始化view
     */
    override fun initView() {

        // Registered here and unregistered in onDestroy; the receiver passes logout broadcasts to
        // onLogout.
        val filter = IntentFilter()
        filter.addAction("action_logout")
        registerReceiver(receiver, filter)
        // The order of adding must match the index values set in the listener below, 0 for
        // mushroom through 4 for mine.
        radioButtons.add(findViewById<TabRadioButton>(R.id.mushroom))
        radioButtons.add(findViewById<TabRadioButton>(R.id.merchants))
        radioButtons.add(findViewById<TabRadioButton>(R.id.shop))
        radioButtons.add(findViewById<TabRadioButton>(R.id.shopping_car))
        radioButtons.add(findViewById<TabRadioButton>(R.id.mine))
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener({ _, checkedId ->
            when (checkedId) {
                R.id.mushroom -> {
                    index = 0
                    replaceFragment(fragmentClass = FirstFragment::class.java)
                }
                R.id.merchants -> {
                    index = 1
                    replaceFragment(fragmentClass = MerchantsFragment::class.java)
                }
                R.id.shop -> {
                    index = 2
                    replaceFragment(fragmentClass = ShopFragment::class.java)
                }
                R.id.shopping_car -> {
                    // Without a token the previous tab is checked again, which fires this listener
                    // once more for that tab, and index stays unchanged.
                    if (token.isEmpty()) {
                        val radioButton = radioButtons[index]
                        radioButton.isChecked = true
                        ToastUtil.showToast(message = "请您先登录")
                        LoginActivity.start(this)
                        return@setOnCheckedChangeListener
                    }
                    index = 3
                    replaceFragment(fragmentClass = ShoppingCarFragment::class.java)
                }
                R.id.mine -> {
                    if (token.isEmpty()) {
                        val radioButton = radioButtons[index]
                        radioButton.isChecked = true
                        ToastUtil.showToast(message = "请您先登录")
                        LoginActivity.start(this)
                        return@setOnCheckedChangeListener
                    }
                    index = 4
                    replaceFragment(fragmentClass = MineFragment::class.java)
                }

            }
        })

    }

    override fun showFindPage(isShow: Boolean) {

    }

    /**
     * Only MerchantsFragment is handled; any other class leaves the tab unchanged.
     */
    override fun changeFragment(fragmentClass: Class<out Fragment>) {
        if (fragmentClass == MerchantsFragment::class.java) {
            index = 1
            val radioButton = radioButtons[index]
            radioButton.isChecked = true
            replaceFragment(fragmentClass = MerchantsFragment::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // Checks the tab at index again, so after returning from login or after a logout the group
        // matches index.
        val radioButton = radioButtons[index]
        radioButton.isChecked = true
    }

    override fun onDestroy() {
        radioButtons.clear()
        unregisterReceiver(receiver)
        super.onDestroy()
        // The shared image URI is deleted and cleared when the home screen is destroyed; any
        // failure is only printed.
        try {
            if (ShareUtil.uriToImage != null) {
                FileUtils.deleteUri(this, ShareUtil.uriToImage)
                ShareUtil.uriToImage = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLogout(context: Context?, intent: Intent?) {
        // Only resets index; the first tab is checked on the next onStart.
        index = 0
    }

    override fun doOnTokenExpired() {
        ToastUtil.showToast(message = "您的账号已过期，需要重新登录")
        // Unlike onLogout, the first tab is checked immediately.
        index = 0
        val radioButton = radioButtons[index]
        radioButton.isChecked = true
    }

}
