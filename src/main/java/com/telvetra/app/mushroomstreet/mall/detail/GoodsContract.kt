/*
 * Defines how the product detail screen and its presenter talk. The presenter pushes product data
 * and cart results to the view, and the view asks the presenter to add items to the cart or record
 * a share.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.AddGoodsToShoppingCarParam

interface GoodsContract {
    interface IGoodsView : IBaseView{
        fun showData(goods: GoodsDetail?)

        fun doAfterAddGoodsToShoppingCar(result: Any?)
    }

    interface IGoodsPresenter : IBasePresenter<IGoodsView> {

        fun requestAddGoodsToShoppingCar(param: AddGoodsToShoppingCarParam)

        fun onShare(userId: String, type: Int)

    }
}
