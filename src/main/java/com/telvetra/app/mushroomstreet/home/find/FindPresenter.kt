/*
 * Turns the three paged find requests into POST calls that differ only in endpoint path and
 * element type, all sent through requestData. Each request runs on an io thread and delivers its
 * list or its error on the main thread through the callbacks the caller supplied.
 */
package com.telvetra.app.mushroomstreet.home.find

import android.annotation.SuppressLint
import com.telvetra.app.mushroomstreet.common.ResultList
import com.telvetra.app.mushroomstreet.home.find.bean.FindNewsBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoreBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoryBean
import com.telvetra.base.HttpResultConverter
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FindPresenter : RxPresenter<FindContract.IFindView>(), FindContract.IFindPresenter {

    override fun requestNews(
        token: String,
        page: Int,
        onResult: (List<FindNewsBean>) -> Unit,
        onError: () -> Unit
    ) {
        // The empty anonymous ICallbackConvert carries the concrete element type, fixing T for
        // requestData and the converter.
        requestData(token, "finds/findsNews", page.toString(), object :
            ICallbackConvert<HttpResult<ResultList<FindNewsBean>>> {}, onResult, onError)
    }

    override fun requestStore(
        token: String,
        page: Int,
        onResult: (List<FindStoreBean>) -> Unit,
        onError: () -> Unit
    ) {
        requestData(
            token,
            "finds/storesNet",
            page.toString(),
            object : ICallbackConvert<HttpResult<ResultList<FindStoreBean>>> {},
            onResult,
            onError
        )
    }

    override fun requestStory(
        token: String,
        page: Int,
        onResult: (List<FindStoryBean>) -> Unit,
        onError: () -> Unit
    ) {
        requestData(
            token,
            "finds/brands",
            page.toString(), object : ICallbackConvert<HttpResult<ResultList<FindStoryBean>>> {},
            onResult, onError
        )
    }

    @SuppressLint("CheckResult")
    private fun <T :Any>requestData(
        token: String,
        url: String,
        page: String,
        cb: ICallbackConvert<HttpResult<ResultList<T>>>,
        onResult: (List<T>) -> Unit,
        error: () -> Unit
    ) {
        // Every request asks for 10 items per page; page 3 is sent as the string "3" in the posted
        // map.
        addSubscription(api.postAes(url, hashMapOf<String, String>().apply {
            put("token", token)
            put("page", page)
            put("per_page", 10.toString())
        }).lift(HttpResultConverter(cb))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                // A null emission calls nothing; a null data field is passed on as an empty list,
                // so the caller still gets an answer.
                it?.also { list -> onResult(list.data ?: arrayListOf()) }
            }, {
                // The presenter's own onError takes the throwable first, then the caller's
                // argument-less error callback runs.
                onError(it)
                error()
            }))
    }

}
