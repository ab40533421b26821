/*
 * Shows the paged points log, with a header that sums up the cached user's points and check-in
 * state. initView sets up the list and puts the header on the adapter. It then binds PagerHelper
 * to the refresh layout and the adapter. PagerHelper gets a loader that passes each page number
 * and its callbacks to the presenter's loadLogs. The header is built once, from getUserInfo() at
 * view creation, so paging and refreshing do not change it. start opens the screen only when a
 * non-empty token is cached.
 */
package com.telvetra.app.mushroomstreet.home.mine.points

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.common.PagerHelper
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil

class MinePointsActivity: BaseActivity<MinePointsContract.IMinePointsView,
        MinePointsContract.IMinePointsPresenter>(), MinePointsContract.IMinePointsView {

    val adapter = PointsLogAdapter()
    val pagerHelper = PagerHelper<PointLogBean>()

    override fun createPresenter() = MinePointsPresenter()
    override fun getLayoutId() = R.layout.layout_list_with_refresh
    override fun userBaseAppBar() = true
    override fun initView() {
        setBaseTitleText("我的蘑豆")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setHeaderView(initHeaderView())
        recyclerView.adapter = adapter
        pagerHelper.bindUIAndPresenter(
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout),
            adapter
        ) {
            // PagerHelper picks the page number. onUpdate gets that page's entries, and onFail is
            // called when the request fails.
            page, onUpdate, onFail ->
                mPresenter?.loadLogs(page, onUpdate, onFail)
        }
    }

    private fun initHeaderView(): View {
        val info = getUserInfo()
        val view = LayoutInflater.from(this)
            .inflate(R.layout.activity_my_points_header, findViewById<RecyclerView>(R.id.recyclerView), false)
        view.findViewById<TextView>(R.id.mCountText).text = info.points
        view.findViewById<TextView>(R.id.mSignStateText).text =
                when (info.is_check) {
                    1 -> "已签到"
                    else -> "未签到"
                }
        view.findViewById<TextView>(R.id.mSignHistoryText).text = "已连续签到${info.check_num}天，继续加油哦"
        return view
    }

    companion object {
        fun start(activity: Activity) {
            // TextUtils.isEmpty is true for both null and "". A logged-out user therefore gets a
            // toast and the login screen, not this activity.
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(resId = R.string.please_login_at_first)
                LoginActivity.start(activity)
            } else {
                activity.startActivity(Intent(activity, MinePointsActivity::class.java))
            }
        }
    }
}
