/*
 * Defines the two sides of the address edit screen. The presenter receives the launching Intent,
 * the token and form values already read as strings. It pushes the mode, the existing address, the
 * region text, popup requests and the final success back to the view. Per the docs, setType comes
 * before setAddressData.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.content.Intent
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface AddressEditContract {
    interface IAddressEditView : IBaseView {
        /**
         * 先设置是编辑模式还是新增模式
         */
        fun setType(type: Int)

        /**
         * 如果是编辑模式，那么就直接设置地址
         */
        fun setAddressData(addressBean: AddressBean)

        /**
         * 设置修改的区域
         */
        fun setAreaText(addressBean: AddressBean?)

        /**
         * 弹出设置区域的popupWindow
         * @param areaBeanList 选择的item
         * @param old 已选的地址
         * @param onRes 结果返回
         */
        fun showAreaPopupWindow(
            areaBeanList: List<AreaBean>,
            old: AddressBean?,
            onRes: (AddressBean) -> Unit
        )

        /**
         * 新增或者编辑成功
         */
        fun success();
    }

    /**
     * saveAndUse takes plain strings and the default flag rather than widgets, so the presenter
     * never touches the view's fields directly.
     */
    interface IAddressEditPresenter : IBasePresenter<IAddressEditView> {
        /**
         * 从intent中获取类型和地址数据
         */
        fun setData(intent: Intent)

        /**
         * 地址选择的第一级item
         */
        fun loadAddressChoiceItems(token: String)

        /**
         * 保存并使用
         */
        fun saveAndUse(
            token: String,
            receiver: String,
            receiverPhone: String,
            addressDetail: String,
            checked: Boolean
        )
    }
}
