/*
 * Loads one page of the points log from user/pointsLog. The request sends the token, the page
 * number and a fixed page size of 10.
 */
package com.telvetra.app.mushroomstreet.home.mine.points

import com.telvetra.app.mushroomstreet.common.ResultList
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

class MinePointsPresenter: RxPresenter<MinePointsContract.IMinePointsView>(),
    MinePointsContract.IMinePointsPresenter {

    override fun loadLogs(page: Int, onRes: ((List<PointLogBean>) -> Unit), onErr: () -> Unit) {
        val map = hashMapOf<String, Any?>()
        map["token"] = getToken()
        map["page"] = page
        map["per_page"] = 10
        addSubscription(postAes("user/pointsLog", map, object : ICallbackConvert<HttpResult<ResultList<PointLogBean>>>{})
            .subscribe(Consumer {
                // A null data field becomes an empty list, so the caller always gets a list.
                onRes.invoke(it.data ?: arrayListOf())
            }, Consumer {
                // On failure the caller's onErr runs first. The shared onError handler then gets
                // the throwable.
                onErr.invoke()
                onError.invoke(it)
            })
        )
    }
}
