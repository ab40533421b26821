/*
 * Declares the mine screen's contract. The presenter requests order counts, refreshes user info
 * with a token and performs the server check-in. The view receives check-in data and order-count
 * results, each of which may be null, plus a plain UI refresh call.
 */
package com.telvetra.app.mushroomstreet.home.mine

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.RequestOrderCountParam
import com.telvetra.data.net.OrderCountResponse

interface MineContract {

    interface IMineView : IBaseView {

        /**
         * 显示签到数据
         */
        fun showSuccess(checkInResult: CheckInResultBean?)

        /**
         * 根据请求的结果刷新view
         */
        fun doAfterRequestOrderCount(orderCount: OrderCountResponse?)

        /**
         * 刷新UI
         */
        fun refreshUI()
    }

    interface IMinePresenter : IBasePresenter<IMineView> {

        fun requestOrderCount(requestOrderParam: RequestOrderCountParam)

        fun refreshUserInfo(token:String)

        /**
         * 服务器签到
         */
        fun onSignClick()
    }
}
