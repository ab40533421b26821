/*
 * Declares marker presenter and view types for the help-and-feedback host, adding no methods.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.parent

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface HelpAndFeedBackContract {
    interface IHelpAndFeedBackPresenter : IBasePresenter<IHelpAndFeedBackView>
    interface IHelpAndFeedBackView : IBaseView
}
