/*
 * Screen for editing the user's nickname. The presenter fills the text field with the cached name,
 * and the confirm button sends the field's text to the presenter, which closes the screen once the
 * server accepts it.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import android.app.Activity
import android.content.Intent
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import kotlinx.android.synthetic.main.activity_change_name.*

class ChangeNameActivity :
    BaseActivity<ChangeNameContract.IChangeNameView, ChangeNameContract.IChangeNamePresenter>(),
    ChangeNameContract.IChangeNameView {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ChangeNameActivity::class.java))
        }
    }

    override fun createPresenter(): ChangeNamePresenter {
        return ChangeNamePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_name
    }

    override fun initView() {
        setBaseTitleText("修改昵称")
        // No length or blank check happens here, so whatever is in the field goes to changeName,
        // even an empty string.
        mConfirmBtn.setOnClickListener {
            val name = mNameEt.text.toString()
            mPresenter?.changeName(name)
        }
    }

    override fun userBaseAppBar() = true

    /*
        Impl
    */

    override fun setNameText(name: String?) {
        mNameEt.setText(name)
    }
}
