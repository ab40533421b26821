/*
 * Sends the feedback form's AdviceParam to "goods/user_advice" through the inherited postAes, logs
 * the reply and passes it to the view. Failures go to the base onError handler.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.AdviceParam
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.logger.Logger
import io.reactivex.functions.Consumer

class FeedBackPresenterImpl : RxPresenter<FeedBackContract.IFeedBackView>(), FeedBackContract.IFeedBackPresenter {
    override fun doOnRequestSendAdvice(param: AdviceParam) {
        // The empty anonymous ICallbackConvert only carries the HttpResult<Any> type.
        val disposable = postAes("goods/user_advice", param, object : ICallbackConvert<HttpResult<Any>> {})
                .subscribe(Consumer {
                    // this is the presenter, because the lambda has no receiver of its own.
                    Logger.d("%s %s", this::class.java.name, it.toString())
                    mView?.doAfterSendAdvice(it)
                }, onError)

        addSubscription(disposable)
    }

}
