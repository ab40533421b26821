/*
 * Declares how the address list screen, its presenter and the list adapter talk. The presenter
 * sets the page mode, loads and deletes addresses and pushes results to the view, while the
 * adapter reports edit and item clicks.
 */
package com.telvetra.app.mushroomstreet.mall.address

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.DeleteAddressParam

interface AddressListContract {

    interface IAddressListView : IBaseView {
        fun setAddressList(addressList: List<AddressBean>)
        fun setPageTitle(titleId: Int)
    }

    interface IAddressListPresenter : IBasePresenter<IAddressListView> {

        /**
         * The presenter compares this value with "select" to pick the page title.
         */
        fun setPageType(pageType: String)
        fun getPageType(): String
        fun loadAllAddress(token: String)
        fun deleteAddress(param: DeleteAddressParam)
    }

    interface IAddressListAdapterCallback {

        // 地址编辑按钮被点击
        fun onEditClick(item: AddressBean)

        // 地址被点击
        fun onItemClick(item: AddressBean)
    }
}
