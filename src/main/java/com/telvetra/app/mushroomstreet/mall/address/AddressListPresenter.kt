/*
 * Loads and deletes the user's addresses through encrypted POST requests and sets the page title
 * from the page type. Loaded lists go straight to the view. Each request's subscription is handed
 * to addSubscription, and failures go to the optional onError handler.
 */
package com.telvetra.app.mushroomstreet.mall.address

import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.DeleteAddressParam
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

class AddressListPresenter : RxPresenter<AddressListContract.IAddressListView>(),
        AddressListContract.IAddressListPresenter {

    /**
     * This starts as "select". Any other value passed to setPageType shows the update title
     * instead.
     */
    var type = "select"

    override fun setPageType(pageType: String) {
        this.type = pageType
        if (type == "select") {
            mView?.setPageTitle(R.string.address_select_title)
        } else {
            mView?.setPageTitle(R.string.address_update_title)
        }
    }

    override fun getPageType(): String {
        return type
    }

    override fun loadAllAddress(token: String) {
        val paramObj = HashMap<String, String>()
        paramObj["token"] = token
        paramObj["is_default"] = "all"
        // Asks for every address of the token's owner by sending is_default as "all". A null
        // payload leaves the view's list as it was.
        val subscribe = postAes<List<AddressBean>>(
                "user/UserAddr",
                paramObj,
                object : ICallbackConvert<HttpResult<List<AddressBean>>> {
                }
        ).subscribe(
                { data ->
                    data?.let { addressList ->
                        mView?.setAddressList(addressList)
                    }
                },
                onError?.let { Consumer { t -> it(t) } }
        )

        // Every request in this presenter registers its subscription this way.
        addSubscription(subscribe)
    }

    override fun deleteAddress(param: DeleteAddressParam) {
        // The success handler ignores the response and does not reload the list or notify the
        // view.
        val subcribe = postAes<Any>(
                "user/delete_userAddr",
                param,
                object : ICallbackConvert<HttpResult<Any>> {}
        ).subscribe(
                { d ->
                    d?.let {

                    }
                },
                onError?.let { Consumer { t -> it(t) } }

        )

        addSubscription(subcribe)

    }
}
