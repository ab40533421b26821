/*
 * Declares the contract between the find screen's view and its presenter: the presenter offers
 * three paged requests, each taking a token and page number and answering through either a list
 * callback or an argument-less error callback.
 */
package com.telvetra.app.mushroomstreet.home.find

import com.telvetra.app.mushroomstreet.home.find.bean.FindNewsBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoreBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoryBean
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface FindContract {
    interface IFindView : IBaseView
    interface IFindPresenter : IBasePresenter<IFindView> {
        fun requestNews(token: String, page: Int, onResult: (List<FindNewsBean>) -> Unit, onError: () -> Unit)
        fun requestStore(token: String, page: Int, onResult: (List<FindStoreBean>) -> Unit, onError: () -> Unit)
        fun requestStory(token: String, page: Int, onResult: (List<FindStoryBean>) -> Unit, onError: () -> Unit)
    }
}
