/*
 * Shows the signed-in user's saved addresses and runs in one of two modes chosen by
 * `EXTRA_PAGE_TYPE`. In "select" mode, tapping a row returns that address to the caller through
 * `setResult` and closes. In "edit" mode, a row tap does nothing. In both modes rows can be swiped
 * to delete, edited, or added to. Any successful return from `AddressEditActivity` reloads the
 * whole list through the presenter. The companion's start functions send the user to login instead
 * whenever no token is cached. `onResult` is the matching decoder for callers that used
 * `startForSelect`.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.data.json.DeleteAddressParam
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.widget.SlideRecyclerView

class AddressListActivity :
    BaseActivity<AddressListContract.IAddressListView, AddressListContract.IAddressListPresenter>(),
    AddressListContract.IAddressListView, AddressListContract.IAddressListAdapterCallback {

    /**
     * A single adapter instance, created with this activity as its callback, so row taps and
     * edit-button taps come back to `onItemClick` and `onEditClick`.
     */
    val adapter = AddressListAdapter(this)

    override fun setAddressList(addressList: List<AddressBean>) {
        adapter.setNewData(addressList)
    }

    override fun getLayoutId(): Int = R.layout.activity_select_address_list

    override fun createPresenter(): AddressListPresenter = AddressListPresenter()

    override fun userBaseAppBar(): Boolean = true

    override fun initView() {
        super.initView()
        // Child clicks arrive only for views the adapter registered with `addOnClickListener`,
        // here the `tv_delete` swipe button.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_delete) {
                val addressBean = adapter.data[position] as AddressBean
                val deletePram = DeleteAddressParam()
                deletePram.token = token
                deletePram.address_id = addressBean.id
                mPresenter?.deleteAddress(deletePram)
                // The row is removed locally right away, without waiting for the outcome of
                // `deleteAddress`.
                adapter.remove(position)
            }
        }

        //页面跳转方式
        mPresenter?.setPageType(intent.getStringExtra(EXTRA_PAGE_TYPE))

        findViewById<SlideRecyclerView>(R.id.mRecyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@AddressListActivity)
            // The qualified name is needed because inside `apply` a bare `adapter` would mean the
            // RecyclerView's own property.
            adapter = this@AddressListActivity.adapter
        }

        mPresenter?.loadAllAddress(token)

        findViewById<TextView>(R.id.mAddNewAddressBtn).setOnClickListener {
            AddressEditActivity.startForCreate(this)
        }
    }

    override fun onEditClick(item: AddressBean) {
        AddressEditActivity.startForEdit(this, item)
    }

    override fun onItemClick(item: AddressBean) {
        mPresenter?.getPageType()?.also {
            // Page type is compared as a string, so a null or "edit" value leaves the tap with no
            // effect.
            if (it == PAGE_TYPE_SELECT) {
                // The custom `RESULT_CODE` of 321 is what `onResult` checks for, rather than the
                // platform's `RESULT_OK`.
                setResult(RESULT_CODE, Intent().putExtra(EXTRA_RES_ADDRESS, item))
                finish()
            }
        }
    }

    override fun setPageTitle(titleId: Int) {
        setBaseTitleText(getString(titleId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any edit or create that reports success triggers a full reload instead of patching the
        // single changed row.
        AddressEditActivity.resultSuccess(requestCode, resultCode) {
            mPresenter?.loadAllAddress(token)
        }
    }

    companion object {
        const val EXTRA_PAGE_TYPE = "extra_page_type"
        const val PAGE_TYPE_SELECT = "select"
        const val PAGE_TYPE_EDIT = "edit"

        const val REQUEST_CODE = 123
        const val RESULT_CODE = 321

        const val EXTRA_RES_ADDRESS = "extra_res_address"

        /**
         * An empty cached token shows the login prompt and opens login without ever starting this
         * screen.
         */
        fun startForSelect(activity: Activity) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.apply {
                startActivityForResult(
                    Intent(this, AddressListActivity::class.java)
                        .putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_SELECT),
                    REQUEST_CODE
                )
            }
        }

        /**
         * Started without a request code, since edit mode returns nothing.
         */
        fun startForEdit(activity: Activity) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(
                Intent(activity, AddressListActivity::class.java)
                    .putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_EDIT)
            )
        }

        /**
         * For example, req 123 with res 321 and a non-null Intent passes the parcelled address to
         * `onRes`. A back press returns `RESULT_CANCELED` (0), and a null `data` also results in
         * no call.
         */
        fun onResult(req: Int, res: Int, data: Intent?, onRes: (AddressBean) -> Unit) {
            if (req == REQUEST_CODE && res == RESULT_CODE) {
                data?.also {
                    val addressBean: AddressBean =
                        it.getParcelableExtra(EXTRA_RES_ADDRESS)
                    onRes(addressBean)
                }
            }
        }
    }

}
