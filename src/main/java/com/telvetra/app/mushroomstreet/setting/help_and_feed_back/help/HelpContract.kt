/*
 * Defines the help screen's presenter and view pair: the presenter takes a request parameter and
 * the view receives the resulting help list, which may be null.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.help

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.RequestHelpParam
import com.telvetra.data.net.HelpResponse

interface HelpContract {
    interface IHelpPresenter : IBasePresenter<IHelpView> {
        fun requestHelpInformation(param: RequestHelpParam)
    }

    interface IHelpView : IBaseView {
        fun doAfterRequestHelpData(result:List<HelpResponse>?)
    }
}
