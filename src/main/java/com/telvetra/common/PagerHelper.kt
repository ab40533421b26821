/*
 * Drives paged loading for a list shown through a SwipeRefreshLayout and a BaseQuickAdapter.
 * bindUIAndPresenter sends pull-to-refresh to onRefresh and load-more to onLoadMore, wraps the
 * supplied request function and the adapter in a Callback, then starts the first refresh. Both
 * entry points go through loadData, which sets isLoading so overlapping triggers are ignored, and
 * which advances curPage only after a page arrives. The Callback reports each outcome back to the
 * views: it stops the refresh spinner, replaces or appends rows, and ends or continues load-more.
 */
package com.telvetra.common

import android.support.v4.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PagerHelper<Data>(var listener: OnAddDataListener? = null) {

    interface OnAddDataListener {
        fun afterAddData()
    }

    var callback: Callback<Data>? = null
    //当前正在加载
    var isLoading = false
    //当前请求的页数
    var curPage = INIT_PAGE

    fun onRefresh() {
        if (isLoading)
            return

        // Refresh restarts at page 1 and passes isReset, so the adapter's rows are replaced rather
        // than appended.
        curPage = INIT_PAGE

        loadData(true)
    }

    fun onLoadMore() {
        if (isLoading)
            return

        loadData(false)
    }

    /**
     * Requires callback to be set first, as bindUIAndPresenter does; the success or error lambda
     * must run for each request, because only they clear isLoading.
     */
    private fun loadData(isReset: Boolean) {
        isLoading = true
        callback?.apply {
            requestData(curPage, {
                addData(it, isReset)
                isLoading = false
                curPage++
                stopRefresh()
                // A page shorter than PAGE_COUNT is taken as the last one: 10 rows keep load-more
                // on, 7 rows end it.
                if (it.size < PagerHelper.PAGE_COUNT) {
                    noMoreData()
                } else {
                    hasMoreData()
                }
            }, {
                // On error curPage is not advanced, so the next attempt asks for the same page
                // again.
                stopRefresh()
                hasMoreData()
                isLoading = false
            })
        }
    }

    interface Callback<Data> {
        fun requestData(page: Int, onResult: (List<Data>) -> Unit, onError: () -> Unit)
        fun stopRefresh()
        fun hasMoreData()
        fun noMoreData()
        fun addData(datas: List<Data>, needReset: Boolean)
    }

    fun bindUIAndPresenter(refreshView: SwipeRefreshLayout, adapter: BaseQuickAdapter<Data, out BaseViewHolder>, requestMethod: (page: Int, onResult: (List<Data>) -> Unit, onError: () -> Unit) -> Unit) {

        refreshView.apply {
            setOnRefreshListener {
                onRefresh()
            }
        }

        adapter.setOnLoadMoreListener{
            onLoadMore()
        }
        callback = object : Callback<Data> {
            override fun requestData(page: Int, onResult: (List<Data>) -> Unit, onError: () -> Unit) = requestMethod(page, onResult, onError)

            override fun stopRefresh() {
                if (refreshView.isRefreshing)
                    refreshView.isRefreshing = false
            }

            override fun hasMoreData() {
                adapter.loadMoreComplete()
            }

            override fun noMoreData() {
                adapter.loadMoreEnd(true)
            }

            override fun addData(datas: List<Data>, needReset: Boolean) {
                if (needReset)
                    adapter.setNewData(datas)
                else
                    adapter.addData(datas)

                listener?.apply { afterAddData() }
            }
        }

        onRefresh()
    }

    companion object {
        const val INIT_PAGE = 1
        const val PAGE_COUNT = 10
    }

}
