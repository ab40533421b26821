/*
 * Fetches help entries by posting the parameter to goods/buy_notes, forwarding the parsed list to
 * the attached view and passing failures to onError.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.help

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.RequestHelpParam
import com.telvetra.data.net.HelpResponse
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.logger.Logger
import io.reactivex.functions.Consumer

class HelpPresenterImpl : RxPresenter<HelpContract.IHelpView>(), HelpContract.IHelpPresenter {
    override fun requestHelpInformation(param: RequestHelpParam) {
        val disposable = postAes("goods/buy_notes", param,
                object : ICallbackConvert<HttpResult<List<HelpResponse>>> {
                }).subscribe(
                Consumer {
                    Logger.d("%s %s", this.javaClass.name, it.toString())
                    // The safe call on mView drops a response that arrives once no view is
                    // attached, instead of crashing.
                    mView?.doAfterRequestHelpData(it)
                }, Consumer { onError(it) }
        )
        addSubscription(disposable)
    }
}
