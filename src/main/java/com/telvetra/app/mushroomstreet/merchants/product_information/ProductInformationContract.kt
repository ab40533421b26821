/*
 * Defines the paged product-information exchange. The fragment asks for a page with
 * requestProductInformation, and the result returns through doAfterRequestProductionInformation. A
 * null list is allowed there, and the fragment then only stops its refresh indicator.
 */
package com.telvetra.app.mushroomstreet.merchants.product_information

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.ProductInformationParam
import com.telvetra.data.net.ProductInformationResponse

interface ProductInformationContract {
    interface IProductInformationView : IBaseView {
        /**
         * 处理请求后的返回结果
         */
        fun doAfterRequestProductionInformation(list: List<ProductInformationResponse>?)
    }

    interface IProductInformationPresenter : IBasePresenter<IProductInformationView> {
        /**
         * 请求数据
         */
        fun requestProductInformation(param: ProductInformationParam)
    }
}
