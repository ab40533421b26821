/*
 * The account screen of the app: it sends taps to the order-list, profile, address, points and
 * settings screens, and it asks the presenter for user info and order counts each time it becomes
 * visible. The view callbacks fill in the avatar, name, points, check-in state and per-status
 * order badges. Both share dialogs are created once and then reused. The shareType field is
 * written by a dialog's show callback and read by the share lambdas: 3 shares a web link, and any
 * other value builds and shares a poster image.
 */
package com.telvetra.app.mushroomstreet.home.mine

import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.mine.beans.MushroomBeansActivity
import com.telvetra.app.mushroomstreet.home.mine.points.MinePointsActivity
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListAllActivity
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListCategoryActivity
import com.telvetra.app.mushroomstreet.setting.menu.SettingActivity
import com.telvetra.app.mushroomstreet.setting.userinfo.UserInfoActivity
import com.telvetra.app.mushroomstreet.share.NewShareDialog
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.autosize.utils.ScreenUtils
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseFragment
import com.telvetra.data.json.RequestOrderCountParam
import com.telvetra.data.net.OrderCountResponse
import com.telvetra.img.GlideApp
import com.telvetra.utils.BitmapUtil
import com.telvetra.utils.Poster

class MineFragment : BaseFragment<MineContract.IMineView, MineContract.IMinePresenter>(), MineContract.IMineView {
  private var root: View? = null
  private var checkInDialog: CheckSuccessDialog? = null
  /**
   * A single request object is reused for every order-count call, and its token is overwritten
   * just before each request.
   */
  private val requestOrderParam = RequestOrderCountParam()
  private var shareDialog: ShareDialog? = null
  private var newShareDialog: NewShareDialog? = null
  /**
   * The starting value 3 means the web-link branch runs until a dialog's show callback writes
   * another value.
   */
  private var shareType = 3

  override fun getLayoutId(): Int {
    return R.layout.fragment_mine
  }

  override fun createPresenter(): MinePresenter {
    return MinePresenter()
  }

  override fun initView(rootView: View) {
    super.initView(rootView)
    root = rootView
    // Each status key is passed unchanged to OrderListCategoryActivity; only "all" goes to
    // OrderListAllActivity instead.
    rootView.findViewById<ConstraintLayout>(R.id.mWaitPayBtn).setOnClickListener { gotoOrderList("noPay") }
    rootView.findViewById<ConstraintLayout>(R.id.mWaitSendBtn).setOnClickListener { gotoOrderList("noShip") }
    rootView.findViewById<ConstraintLayout>(R.id.mWaitReceiveBtn).setOnClickListener { gotoOrderList("noRecieve") }
    rootView.findViewById<ConstraintLayout>(R.id.mWaitAssessBtn).setOnClickListener { gotoOrderList("noComment") }
    rootView.findViewById<LinearLayout>(R.id.mTotalOrderBtn).setOnClickListener { gotoOrderList("all") }
    rootView.findViewById<ConstraintLayout>(R.id.mReBackBtn).setOnClickListener { gotoOrderList("reback") }
    rootView.findViewById<ImageView>(R.id.mUserInfoBtn).setOnClickListener { activity?.run { UserInfoActivity.start(this) } }
    rootView.findViewById<FrameLayout>(R.id.mAddressBtn).setOnClickListener { activity?.run { AddressListActivity.startForEdit(this) } }
    rootView.findViewById<LinearLayout>(R.id.mSignGroup).setOnClickListener {
      activity?.run { MushroomBeansActivity.start(this) }
    }
    rootView.findViewById<LinearLayout>(R.id.mMoDouGroup).setOnClickListener {
      activity?.run { MinePointsActivity.start(this) }
    }
    rootView.findViewById<FrameLayout>(R.id.mShareBtn).setOnClickListener {
      newShareDialog()
    }
    rootView.findViewById<FrameLayout>(R.id.mSettingBtn).setOnClickListener {
      SettingActivity.start(activity)
    }
  }

  override fun onStart() {
    super.onStart()
    // onStart refreshes only when the fragment is visible. onHiddenChanged does the same on show,
    // so a fragment switched by hide/show refreshes on every reveal.
    if (!isHidden) {
      // A null token becomes an empty string for the user-info call, but requestOrderParam.token
      // is given the raw, possibly null, value.
      mPresenter?.refreshUserInfo(getToken() ?: "")
      requestOrderParam.token = getToken()
      mPresenter?.requestOrderCount(requestOrderParam)
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      mPresenter?.refreshUserInfo(getToken() ?: "")
      requestOrderParam.token = getToken()
      mPresenter?.requestOrderCount(requestOrderParam)
    }
  }

  override fun doAfterRequestOrderCount(orderCount: OrderCountResponse?) {
    // requireView throws if the fragment has no view when the counts arrive.
    setText(requireView().findViewById<TextView>(R.id.wait_pay_badge) , orderCount?.noPay_orders)
    setText(requireView().findViewById<TextView>(R.id.wait_assess_badge) , orderCount?.noComment_orders)
    setText(requireView().findViewById<TextView>(R.id.wait_send_badge) , orderCount?.noShip_orders)
    setText(requireView().findViewById<TextView>(R.id.wait_receive_badge) , orderCount?.noRecieve_orders)
    setText(requireView().findViewById<TextView>(R.id.reBack_badge) , orderCount?.reback_orders)
  }

  /**
   * A null count counts as "0". A zero badge is made INVISIBLE, so it keeps its layout space.
   * Values above 999 show as "...": "1200" shows "...", and "5" shows "5".
   */
  private fun setText(textView: TextView, text: String?) {
    val count = text ?: "0"
    if (count.equals("0")) {
      textView.text = count
      textView.visibility = View.INVISIBLE
    } else {
      textView.text = if (count.toInt() > 999) "..." else count
      textView.visibility = View.VISIBLE
    }
  }

  /**
   * Does nothing if initView has not stored root yet.
   */
  override fun refreshUI() {
    val userInfo = getUserInfo()
    root?.run {
      GlideApp.with(this)
        .load(userInfo.avatar_url)
        .byAvatar()
        .into(findViewById<ImageView>(R.id.mAvatarImg))
      findViewById<TextView>(R.id.mNameText).text = userInfo.nickname
      findViewById<TextView>(R.id.mMoDouScoreTv).text = userInfo.points
      findViewById<TextView>(R.id.mHasDikouTv).text = resources.getString(R.string.mine_has_dikou, userInfo.points_deducted)
      // Only an is_check equal to 1 shows the signed-in label; a null or any other value shows the
      // not-signed label.
      findViewById<TextView>(R.id.mSignStateText).text = if (userInfo.is_check?.toInt() == 1) "已签到" else "未签到"
    }
  }

  private fun gotoOrderList(type: String) {
    activity?.run {
      if (type == "all") {
        OrderListAllActivity.start(this)
      } else {
        OrderListCategoryActivity.start(this, type)
      }
    }
  }

  override fun showSuccess(checkInResult: CheckInResultBean?) {
    context?.run {
      // The dialog is built with the context and callback of the first call and is reused after
      // that.
      if (checkInDialog == null) {
        checkInDialog = CheckSuccessDialog(this, ::onCheckSuccessShareClick)
      }
      // Missing result fields are shown as 0, and a missing avatar as an empty string.
      checkInDialog?.show(getUserInfo().avatar_url ?: "", checkInResult?.series_check ?: 0, checkInResult?.total_days?: 0, checkInResult?.total_points ?: 0)
    }
  }

  /**
   * Sharing from the check-in dialog always goes through the old share dialog.
   */
  private fun onCheckSuccessShareClick() {
    showOldShareWindow {
      val url = "http://www.share-app.example/#/app?id=" + getUserInfo().id
      val thumbnail = BitmapFactory.decodeResource(resources, R.mipmap.app_icon)
      WeShareUtils.shareWeb(url, thumbnail, "好吃蘑菇", "不一样的好吃蘑菇", it, activity!!)
    }
  }

  private fun onShareClick() {
    newShareDialog()
  }

  private fun oldShareDialog() {
    showOldShareWindow {
      if (shareType == 3) {
        val url = "http://www.share-app.example/#/app?id=" + getUserInfo().id
        val thumbnail = BitmapFactory.decodeResource(resources, R.mipmap.app_icon)
        WeShareUtils.shareWeb(url, thumbnail, "好吃蘑菇", "不一样的好吃蘑菇", it, activity!!)
        return@showOldShareWindow
      }
      // Example: a screen width of 1080 gives a poster width of 1620 and a height of about 2881.3.
      val posterWidth = ScreenUtils.getScreenSize(context)!![0] * 1.5f
      // poster keeps a 750 x 1334 aspect ratio
      val posterHeight = 1.7786666f * posterWidth
      val posterBitmap = Poster.generatePoster(context!!, posterWidth, posterHeight, "http://www.share-app.example/#/app?id=" + getUserInfo().id)
      // The poster is passed through BitmapUtil.imageZoom with 1000.0 before it goes to sharePic.
      val thumbBitmap = BitmapUtil.imageZoom(posterBitmap, 1000.0)
      WeShareUtils.sharePic("好吃蘑菇", "不一样的好吃蘑菇", thumbBitmap, it, activity!!)
    }
  }

  /**
   * Same branches as oldShareDialog but shown in NewShareDialog; both the share button and
   * onShareClick open this one.
   */
  private fun newShareDialog() {
    showNewShareWindow {
      if (shareType == 3) {
        val url = "http://www.share-app.example/#/app?id=" + getUserInfo().id
        val thumbnail = BitmapFactory.decodeResource(resources, R.mipmap.app_icon)
        WeShareUtils.shareWeb(url, thumbnail, "好吃蘑菇", "不一样的好吃蘑菇", it, activity!!)
        return@showNewShareWindow
      }
      val posterWidth = ScreenUtils.getScreenSize(context)!![0] * 1.5f
      // poster keeps a 750 x 1334 aspect ratio
      val posterHeight = 1.7786666f * posterWidth
      val posterBitmap = Poster.generatePoster(context!!, posterWidth, posterHeight, "http://www.share-app.example/#/app?id=" + getUserInfo().id)
      val thumbBitmap = BitmapUtil.imageZoom(posterBitmap, 1000.0)
      WeShareUtils.sharePic("好吃蘑菇", "不一样的好吃蘑菇", thumbBitmap, it, activity!!)
    }
  }

  /**
   * Because the dialog is created only once, the onShare lambda captured on first creation is
   * kept; lambdas passed on later calls are ignored.
   */
  private fun showNewShareWindow(onShare: (Int) -> Unit) {
    context?.run {
      if (newShareDialog == null) {
        newShareDialog = NewShareDialog(this, onShare)
      }
      // This callback is the only place shareType is written. The share lambdas read whatever
      // value it last stored.
      newShareDialog?.show {
        shareType = it
      }
    }
  }

  private fun showOldShareWindow(onShare: (Int) -> Unit) {
    context?.run {
      if (shareDialog == null) {
        shareDialog = ShareDialog(this, onShare)
      }
      shareDialog?.show {
        shareType = it
      }
    }
  }

  /**
   * Counts expiry signals received while the fragment is visible.
   */
  private var tokenExpiredTimes = 0

  override fun tokenExpired() {
    // Signals that arrive while hidden are dropped and not counted.
    if (isHidden) {
      return
    }
    tokenExpiredTimes++
    // from the third expiry on, let the activity handle it
    if (tokenExpiredTimes < 3) {
      super.tokenExpired()
    } else {
      tokenExpiredTimes = 0
      (activity as BaseActivity<*, *>?)?.doOnTokenExpired()
    }
  }
}
