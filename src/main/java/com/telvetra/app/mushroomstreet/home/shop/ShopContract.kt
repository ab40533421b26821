/*
 * Ties the shop screen together. The presenter fetches one goods page per call and reports through
 * the two callbacks, and the adapter callback forwards taps on goods.
 */
package com.telvetra.app.mushroomstreet.home.shop

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface ShopContract {
    interface IShopPresenter : IBasePresenter<IShopView> {
        fun loadGoods(page: Int, onResult: (List<GoodsBean>) -> Unit, onError: () -> Unit)
    }

    interface IShopView : IBaseView

    interface IShopAdapterCallback {
        fun onGoodsClick(item: GoodsBean?)
    }
}
