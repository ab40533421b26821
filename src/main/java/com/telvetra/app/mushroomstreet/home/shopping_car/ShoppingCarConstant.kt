/*
 * Defines the contract between the cart presenter and its view. Presenter calls load, refresh,
 * page, remove and change quantities, and the view gets each result through a matching doAfter
 * callback.
 */
package com.telvetra.app.mushroomstreet.home.shopping_car

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.AddAndReduceGoodsParam
import com.telvetra.data.json.RemoveGoodsFromShoppingCar
import com.telvetra.data.net.HttpResultWrapper
import com.telvetra.data.net.ShoppingCarResponse

interface ShoppingCarConstant{
    interface IShoppingCarPresenter:IBasePresenter<IShoppingCarView>{
        fun doOnLoadShoppingCarInformation()

        fun requestRemoveGoodsFromShoppingCar(param: RemoveGoodsFromShoppingCar)

        /**
         * The view gets position, item and handleType back through doAfterAddAndReduceGoods.
         * loadSpecifyPageData likewise hands its page and index on to doAfterLoadSpecifyPageData.
         */
        fun requestAddAndReduceGoods(param: AddAndReduceGoodsParam,position: Int,item: ShoppingCarResponse,handleType:String)

        fun doOnRefreshShoppingCarInformation()

        fun loadSpecifyPageData(page:Int,index:Int)
    }

    interface IShoppingCarView:IBaseView{

        fun doAfterRemoveGoodsFromShoppingCar(response: Any?)

        fun doAfterLoadShoppingCarInformation(wrapper: HttpResultWrapper<List<ShoppingCarResponse>>?, type: Int)

        fun doAfterAddAndReduceGoods(position: Int,item: ShoppingCarResponse,handleType:String)

        fun doAfterLoadSpecifyPageData(result: HttpResultWrapper<List<ShoppingCarResponse>>?,page:Int,index:Int)

    }
}
