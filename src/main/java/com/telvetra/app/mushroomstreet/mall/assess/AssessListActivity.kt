package com.telvetra.app.mushroomstreet.mall.assess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil

class AssessListActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

  override fun onStart() {
    super.onStart()

    // Passes the goods id on under the same key that the fragment reads in initView.
    val bundle = Bundle().apply {
      putString("extra_goods_id", intent.getStringExtra("extra_goods_id"))
    }

    // This runs in onStart, but replaceFragment adds the page only the first time; when the
    // activity becomes visible again it shows the same page, with its list and scroll position.
    replaceFragment(null, AssessListFragment::class.java, bundle = bundle)
  }

  companion object {
    fun start(activity: Activity, goodsId: String) {
      // With no token, a toast is shown and login opens instead. The list is not started.
      if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
        ToastUtil.showToast(null, R.string.please_login_at_first)
        LoginActivity.start(activity)
        return
      }
      val intent = Intent(activity, AssessListActivity::class.java).apply {
        putExtra("extra_goods_id", goodsId)
      }
      activity.startActivity(intent)
    }
  }
}
