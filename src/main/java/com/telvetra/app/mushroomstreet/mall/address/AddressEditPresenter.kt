/*
 * Keeps the address being created or edited in `addressBean` and the edit mode in `type`, and
 * fills them from the launching Intent in `setData`. `loadAddressChoiceItems` fetches the area
 * list and shows a picker. Each pick writes province, city and area into `addressBean`, creating
 * the bean when there is none. `saveAndUse` posts the bean's area fields together with the typed
 * receiver fields. It does nothing until `setData` or a pick has supplied a bean with an area
 * selected.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.content.Intent
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

class AddressEditPresenter : RxPresenter<AddressEditContract.IAddressEditView>(),
    AddressEditContract.IAddressEditPresenter {

    var type = 0
    var addressBean: AddressBean? = null
    var provinceList: List<AreaBean>? = null

    override fun loadAddressChoiceItems(token: String) {
        // The "areas" value in `types` asks the `selectItems` endpoint for the area tree as a list
        // of `AreaBean`.
        val params = HashMap<String, String>().also {
            it["token"] = token
            it["types"] = "areas"
        }

        val subscription = postAes(
            url = "admin/shops/selectItems",
            param = params,
            callback = object : ICallbackConvert<HttpResult<List<AreaBean>>> {}
        ).subscribe(
            Consumer {
                provinceList = it
                // The popup gets the current bean, which is null on a fresh create, and calls back
                // once per chosen area.
                mView?.showAreaPopupWindow(it, addressBean) { areaBean ->
                    if (addressBean == null) addressBean = AddressBean()
                    addressBean!!.apply {
                        this.province_id = areaBean.province_id
                        this.province = areaBean.province
                        this.city_id = areaBean.city_id
                        this.city = areaBean.city
                        this.area_id = areaBean.area_id
                        this.area = areaBean.area
                    }
                    // Refreshes the area label from the bean just updated so the screen matches
                    // what `saveAndUse` will send.
                    mView?.setAreaText(addressBean)
                }
            }, onError?.let { Consumer(it) }
        )

        addSubscription(subscription)
    }

    override fun setData(intent: Intent) {
        addressBean = intent.getParcelableExtra("extra_address_bean")
        // A missing extra falls back to `TYPE_CREATE`, so only an explicit `TYPE_EDIT` pre-fills
        // the form.
        type = intent.getIntExtra("extra_type", AddressEditActivity.TYPE_CREATE)
        mView?.setType(type)
        // type 1 means an existing address is being edited
        if (type == AddressEditActivity.TYPE_EDIT && addressBean != null) {
            mView?.setAddressData(addressBean!!)
            mView?.setAreaText(addressBean)
        }
    }

    override fun saveAndUse(
        token: String,
        receiver: String,
        receiverPhone: String,
        addressDetail: String,
        checked: Boolean
    ) {
        // With no bean, neither picked nor passed in, the save silently does nothing.
        val addressBeanFinal = addressBean ?: return
        if (addressBeanFinal.isAreaSelected()) {
            val params = HashMap<String, String>().also {
                it["token"] = token
                // A null id is sent as "0" and goes to the same `editRecieveAddr` endpoint as an
                // existing id.
                it["id"] = addressBeanFinal.id ?: "0"
                it["recieve_name"] = receiver
                it["mobile"] = receiverPhone
                // Null area parts are sent as empty strings rather than left out, so every key is
                // always present.
                it["prov_id"] = addressBeanFinal.province_id ?: ""
                it["prov"] = addressBeanFinal.province ?: ""
                it["city_id"] = addressBeanFinal.city_id ?: ""
                it["city"] = addressBeanFinal.city ?: ""
                it["country_id"] = addressBeanFinal.area_id ?: ""
                it["country"] = addressBeanFinal.area ?: ""
                it["address_detail"] = addressDetail
                // The checkbox becomes "1" or "0", the same `is_default` encoding the list adapter
                // tests for its default tag.
                it["is_default"] = if (checked) "1" else "0"
            }

            val subscription = postAes(
                url = "user/editRecieveAddr",
                param = params,
                callback = object : ICallbackConvert<HttpResult<String>> {}
            ).subscribe(Consumer { mView?.success() }, onError?.let { Consumer(it) })

            addSubscription(subscription)
        }

    }

}
