/*
 * Pairs the feedback view and presenter. The presenter sends an AdviceParam, and the view receives
 * the server result through doAfterSendAdvice on success.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.AdviceParam

interface FeedBackContract {

    interface IFeedBackView : IBaseView {
        fun doAfterSendAdvice(result: Any)
    }

    interface IFeedBackPresenter : IBasePresenter<IFeedBackView> {
        fun doOnRequestSendAdvice(param: AdviceParam)
    }
}
