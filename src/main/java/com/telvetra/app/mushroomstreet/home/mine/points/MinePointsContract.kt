/*
 * Contract for the points log screen: loadLogs sends one page of entries to onRes, or calls onErr
 * when the request fails.
 */
package com.telvetra.app.mushroomstreet.home.mine.points

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface MinePointsContract {
    interface IMinePointsView: IBaseView
    interface IMinePointsPresenter: IBasePresenter<IMinePointsView> {
        fun loadLogs(page: Int, onRes: ((List<PointLogBean>)->Unit),
                     onErr: (()->Unit))
    }
}
