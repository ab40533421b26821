/*
 * Screen for creating a new address or editing an existing one, split into view and presenter. The
 * activity hands its Intent and button clicks to AddressEditPresenter and only renders what the
 * presenter pushes back through IAddressEditView. Callers open it for a result with startForCreate
 * or startForEdit and check the reply with resultSuccess. That callback fires only when
 * REQUEST_CODE comes back with RESULT_OK, which success sets just before the screen closes. The
 * region popup is built once and reused on later taps.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_address_edit.*

/**
 * 用户新增或者编辑地址
 */
class AddressEditActivity : BaseActivity<AddressEditContract.IAddressEditView, AddressEditContract.IAddressEditPresenter>()
    , AddressEditContract.IAddressEditView {

    companion object {
        const val TYPE_EDIT = 1
        const val TYPE_CREATE = 2

        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_ADDRESS_BEAN = "extra_address_bean"

        const val REQUEST_CODE = 1231

        /**
         * 新增地址
         */
        fun startForCreate(activity: Activity) {
            // Creating is blocked without a stored token: the user sees a toast and is sent to
            // login instead. startForEdit has no such check.
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(resId = R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivityForResult(
                Intent(activity, AddressEditActivity::class.java)
                    .putExtra(EXTRA_TYPE, TYPE_CREATE)
                , REQUEST_CODE
            )
        }

        /**
         * 编辑地址
         */
        fun startForEdit(activity: Activity, addressBean: AddressBean) {
            // The bean goes into the extra as a Parcelable; per the contract, the presenter reads
            // it back in setData.
            activity.startActivityForResult(
                Intent(activity, AddressEditActivity::class.java)
                    .putExtra(EXTRA_TYPE, TYPE_EDIT)
                    .putExtra(EXTRA_ADDRESS_BEAN, addressBean)
                , REQUEST_CODE
            )
        }

        /**
         * 获取结果
         */
        fun resultSuccess(requestCode: Int, resultCode: Int, onSuccess: () -> Unit) {
            // Other request codes and cancelled results are ignored, so a caller can pass every
            // onActivityResult call through here.
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) onSuccess()

        }
    }

    // Built on the first showAreaPopupWindow call and kept. Later calls reuse it with the list it
    // was built with, and the areaBeanList passed at that time is not used.
    var areaPopupWindow: AddressSelectorPopupWindow? = null

    override fun getLayoutId(): Int = R.layout.activity_address_edit

    override fun userBaseAppBar(): Boolean = true

    override fun createPresenter(): AddressEditPresenter =
        AddressEditPresenter()

    override fun initView() {
        super.initView()
        // Hands the launching Intent to the presenter, which per the contract reads the mode and
        // any existing address from it.
        mPresenter?.setData(intent)
        // 保存并使用
        mSaveAndUseBtn.setOnClickListener {
            // An empty receiver, phone or detail field silently skips the save with no message.
            // The chosen region is not checked here.
            if (mReceiverEt.text.toString().isEmpty()) return@setOnClickListener
            if (mReceiverPhoneEt.text.toString().isEmpty()) return@setOnClickListener
            if (mReceiverDetailEt.text.toString().isEmpty()) return@setOnClickListener
            mPresenter?.saveAndUse(
                token,
                mReceiverEt.text.toString(),
                mReceiverPhoneEt.text.toString(),
                mReceiverDetailEt.text.toString(),
                mCheckDefault.isChecked
            )
        }
        mReceiverAddressText.setOnClickListener {
            mPresenter?.loadAddressChoiceItems(token)
        }
    }

    override fun setType(type: Int) {
        if (type == TYPE_EDIT) setBaseTitleText(getString(R.string.address_edit_page_title_edit))
        else setBaseTitleText(getString(R.string.address_edit_page_title_create))
    }

    override fun setAddressData(addressBean: AddressBean) {
        mReceiverEt.setText(addressBean.reciever)
        mReceiverPhoneEt.setText(addressBean.recieve_mobile)
        mReceiverDetailEt.setText(addressBean.address_detail)
        // Only "1" marks the address as default; any other value, including null, leaves the box
        // unchecked.
        mCheckDefault.isChecked = addressBean.is_default == "1"
    }

    override fun setAreaText(addressBean: AddressBean?) {
        // Kotlin string templates print null as "null". For example, province "A", city null and
        // area "C" would show "AnullC".
        mReceiverAddressText.text = "${addressBean?.province}${addressBean?.city}${addressBean?.area}"
    }

    override fun showAreaPopupWindow(
        areaBeanList: List<AreaBean>,
        old: AddressBean?,
        onRes: (AddressBean) -> Unit
    ) {
        if (areaPopupWindow == null) areaPopupWindow =
            AddressSelectorPopupWindow(this, areaBeanList)
        // Anchored on the window's decor view. old is the current selection, and onRes receives
        // the new one.
        areaPopupWindow?.show(window.decorView, old, onRes)

    }

    override fun success() {
        // The result must be set before finish so that the caller's resultSuccess sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
