/*
 * Supplies the host screen's presenter, adding nothing beyond what RxPresenter provides.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.parent

import com.telvetra.base.RxPresenter

class HelpAndFeedBackPresenterImpl : RxPresenter<HelpAndFeedBackContract.IHelpAndFeedBackView>(), HelpAndFeedBackContract.IHelpAndFeedBackPresenter
