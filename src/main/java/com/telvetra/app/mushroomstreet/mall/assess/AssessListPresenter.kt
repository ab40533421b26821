/*
 * Fetches one page of a product's reviews with postAes and hands the parsed list to callbacks
 * supplied by the caller, not to the attached view. The resulting subscription is passed to
 * addSubscription, so it is handled the same way as the presenter's other requests.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import com.telvetra.app.mushroomstreet.common.ResultList
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult

import io.reactivex.functions.Consumer

class AssessListPresenter : RxPresenter<AssessListContract.IAssessListView>(),AssessListContract.IAssessListPresenter{


    /**
     * Every request asks for 10 items per page. On success, onResult gets the response data as the
     * review list; on failure, the base onError runs first and then err is called.
     */
    override fun requestAssess(token: String, page: Int, goods_id: String, isAll: Boolean, onResult: (assessList: List<AssessBean>) -> Unit, err: () -> Unit) {

        val map = HashMap<String,Any>()
        map["token"] = token
        map["goods_id"] = goods_id
        map["page"] = page
        map["per_page"] = 10
        //has_image	:	是否有图(1是/2否) 有图为1
        map["has_image"] = if (isAll) 2 else 1

        val disposable = postAes("goods/comments",map,object : ICallbackConvert<HttpResult<ResultList<AssessBean>>>{})
                .subscribe(
                        Consumer {
                            onResult(it.data!!)
                        },
                        Consumer {
                            onError(it)
                            err()
                        }
                )
        addSubscription(disposable)
    }
}
