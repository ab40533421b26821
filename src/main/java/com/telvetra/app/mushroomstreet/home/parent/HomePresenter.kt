package com.telvetra.app.mushroomstreet.home.parent

import com.telvetra.app.mushroomstreet.home.find.bean.FindStatusBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult

import java.util.HashMap

class HomePresenter : RxPresenter<HomeContract.IHomeView>(), HomeContract.IHomePresenter {

    override fun onViewFinishInit() {
        // Sends empty parameters. The result is dropped if the view is already detached, since
        // mView is nullable; a failure goes to the common handler.
        addSubscription(postAes("finds/app_finds_status", HashMap<String, Any>(), object : ICallbackConvert<HttpResult<FindStatusBean>> {
        }).subscribe({
            mView?.showFindPage(it.isShow)
        }, { onError(it) }))
    }

}
