/*
 * Shows the shopping cart as a swipe-to-delete list and keeps the footer select-all checkbox and
 * total-price text in step with the adapter's checked state through the adapter's callbacks. User
 * actions such as quantity changes, removals and refreshes go to the presenter, which reports back
 * through the do* callbacks that update mAdapter. Every path that changes the row count then
 * recomputes the empty-cart placeholder. mAdapter is shared state: onViewCreated creates it before
 * the first load request, and every callback reads it through null-safe calls.
 */
package com.telvetra.app.mushroomstreet.home.shopping_car

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.app.mushroomstreet.mall.order.confirm.ConfirmOrderActivity
import com.telvetra.base.BaseFragment
import com.telvetra.data.json.AddAndReduceGoodsParam
import com.telvetra.data.json.RemoveGoodsFromShoppingCar
import com.telvetra.data.net.GoodsInformation
import com.telvetra.data.net.HttpResultWrapper
import com.telvetra.data.net.ShoppingCarResponse
import com.telvetra.utils.StatusBarUtil
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.widget.SlideRecyclerView

class ShoppingCarFragment : BaseFragment<ShoppingCarConstant.IShoppingCarView, ShoppingCarConstant.IShoppingCarPresenter>(),
        ShoppingCarConstant.IShoppingCarView {

    override fun createPresenter() = ShoppingCarPresenterImpl()
    override fun getLayoutId() = R.layout.activity_shopping_car
    private var mAdapter: ShoppingCarAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the top spacer the status bar's height so the page content starts below the status
        // bar.
        view.findViewById<View>(R.id.placeHolder).layoutParams.height = StatusBarUtil.getStatusBarHeight(context)

        // Only asks the presenter to refresh; the spinner is stopped in
        // doAfterLoadShoppingCarInformation.
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { -> mPresenter?.doOnRefreshShoppingCarInformation() }

        /**
         * 购物车页面 结算按钮的点击事件
         */
        view.findViewById<TextView>(R.id.settle).setOnClickListener {
            // The toast and early return apply only when the adapter exists and reports zero
            // checked goods.
            if (mAdapter != null && mAdapter?.getCheckedGoodsCount() == 0) {
                ToastUtil.showToast(null, "您尚未选择商品哦")
                return@setOnClickListener
            }

            // Passes the adapter's checked rows, cast to ArrayList, to the order confirmation
            // screen, with 1 as the last argument.
            ConfirmOrderActivity.start(activity!!, mAdapter?.checkedData as ArrayList<GoodsInformation>, 1)
        }

        mAdapter = ShoppingCarAdapter(object : ShoppingCarAdapter.OnCheckBoxCheckedListener {

            override fun onItemCheckedChange(item: ShoppingCarResponse, checked: Boolean, checkGoodsTotalPrice: Double, checkedGoodsTotalSize: Int, allDataSize: Int) {
                // The select-all box is checked only when every row is checked and at least one
                // row exists. For example, 3 of 3 checked gives true, while 0 of 0 gives false.
                view.findViewById<CheckBox>(R.id.checkbox).isChecked = (checkedGoodsTotalSize == allDataSize && checkedGoodsTotalSize != 0)
                if (checkedGoodsTotalSize != 0) {
                    // The total is shown only while something is checked; otherwise the text is
                    // cleared rather than showing zero.
                    view.findViewById<TextView>(R.id.total_price).text = "合计￥:$checkGoodsTotalPrice"
                } else {
                    view.findViewById<TextView>(R.id.total_price).text = ""
                }
            }

            override fun afterRefresh(checkGoodsTotalPrice: Double, checkedGoodsTotalSize: Int, allDataSize: Int) {
                view.findViewById<CheckBox>(R.id.checkbox).isChecked = (checkedGoodsTotalSize == allDataSize && checkedGoodsTotalSize != 0)
                Logger.d("%s %s", javaClass, "checkGoodsTotalPrice = $checkGoodsTotalPrice")
                if (checkedGoodsTotalSize != 0) {
                    view.findViewById<TextView>(R.id.total_price).text = "合计￥:$checkGoodsTotalPrice"
                } else {
                    view.findViewById<TextView>(R.id.total_price).text = ""
                }
            }

            override fun afterAddData(checkGoodsTotalPrice: Double, checkedGoodsTotalSize: Int, allDataSize: Int) {
                view.findViewById<CheckBox>(R.id.checkbox).isChecked = (checkedGoodsTotalSize == allDataSize && checkedGoodsTotalSize != 0)
                if (checkedGoodsTotalSize != 0) {
                    view.findViewById<TextView>(R.id.total_price).text = "合计￥:$checkGoodsTotalPrice"
                } else {
                    view.findViewById<TextView>(R.id.total_price).text = ""
                }
            }

            // The position and item travel with the request, so that doAfterAddAndReduceGoods can
            // write the updated item back into the same row.
            override fun addAndReduceGoods(item: ShoppingCarResponse, handleType: String, position: Int) {
                val params = AddAndReduceGoodsParam()
                params.token = token
                params.goods_id = item.goods_id
                params.handle_type = handleType
                mPresenter?.requestAddAndReduceGoods(params, position, item, handleType)
            }
        })

        // Opens the goods detail screen for a result, keyed by the row's goods_id, which must be
        // non-null here.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ShoppingCarResponse

            /**
             * 购物车页面 item 的点击事件 ---> 跳转到商品详情页面
             */
            GoodsActivity.startForResult(activity!!, item.goods_id!!)
        }

        /**
         * 滑动 item 后的删除按钮点击事件
         * */
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (view.id == R.id.tv_delete) {
                // The row is read before adapter.remove(position), because the removal shifts the
                // positions that follow it.
                val item = adapter.data[position] as ShoppingCarResponse
                val params = RemoveGoodsFromShoppingCar()
                params.token = token
                params.goods_id = item.goods_id
                // The server removal is requested, but the row is dropped locally at once without
                // waiting for the reply.
                mPresenter?.requestRemoveGoodsFromShoppingCar(params)
                adapter.remove(position)
                // Every removal goes to deleteItem: a checked item leaves the selected total, and
                // the row count changes either way.
                mAdapter?.deleteItem(item)
                // Shows the empty-cart placeholder if this removal emptied the list.
                setShoppingCarNoDataPlaceHolderState()
            }
        }

        view.findViewById<SlideRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<SlideRecyclerView>(R.id.recyclerView).adapter = mAdapter


        view.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
            // The click has already toggled the box, so its new state is applied to every row.
            mAdapter?.setAllGoodsState(view.findViewById<CheckBox>(R.id.checkbox).isChecked)
        }

        /**
         * 页面刚开始加载购物车的商品信息
         */
        mPresenter?.doOnLoadShoppingCarInformation()
    }

    /**
     * 从购物车删除商品
     */
    override fun doAfterRemoveGoodsFromShoppingCar(response: Any?) {
    }

    override fun doAfterAddAndReduceGoods(position: Int, item: ShoppingCarResponse, handleType: String) {
       // Replaces the row at the original position with the item that the presenter returned.
       mAdapter?.setData(position,item)
    }

    /**
     * 页面初次加载 或是 加载更多数据 后  都要调用  doAfterLoad
     */

    override fun doAfterLoadShoppingCarInformation(wrapper: HttpResultWrapper<List<ShoppingCarResponse>>?, type: Int) {
        // The spinner is stopped before the null check, so a failed load still ends the refresh
        // animation.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        if (wrapper == null) {
            return
        }

        val data = wrapper.data
        // Type 2 replaces the whole list and type 3 appends a page; any other type only updates
        // the placeholder.
        when (type) {

            2 -> {
                mAdapter?.setNewData(data?.toMutableList())


                // Pages hold 10 items: a full page means more may follow, so load-more stays
                // enabled. A short page, for example 7 items, ends paging.
                if (data!!.size >= 10) {
                    mAdapter?.loadMoreComplete()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
            3 -> {
                mAdapter?.addData(data!!)
                if (data!!.size >= 10) {
                    mAdapter?.loadMoreComplete()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
        }
        setShoppingCarNoDataPlaceHolderState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 3 with result 4 clears the selection. Request 5 with result 6 goes through
        // GoodsActivity.onResult, whose block triggers a full refresh.
        if (requestCode == 3 && resultCode == 4) {
            Logger.d("%s %s", javaClass.name, "清除已选中的内容")
            mAdapter?.clearCheckedData()
        } else if (requestCode == 5 && resultCode == 6) {
            GoodsActivity.onResult(data) {
                mPresenter?.doOnRefreshShoppingCarInformation()
            }
        }
    }

    private fun afterGoodsResult(goods_id: String?) {
        if (goods_id == null) {
            return
        }
        val index = mAdapter?.computeIndex(goods_id) ?: 0
        // An index of -1 means the goods is not in the loaded list, so the whole cart is reloaded
        // instead.
        if (index == -1) {
            mPresenter?.doOnRefreshShoppingCarInformation()
            return
        }
        val page = mAdapter?.computePage(index) ?: 0
        if (page == -1) {
            return
        }
        // (size + 9) / 10 is the number of loaded pages rounded up; for example, 23 rows gives 3.
        // A page beyond that is not fetched.
        if (page > ((mAdapter?.data?.size ?: 0) + 9) / 10) {
            return
        }
        Logger.d("%s %s", javaClass.name, "load")
        mPresenter?.loadSpecifyPageData(page, index)
    }

    override fun doAfterLoadSpecifyPageData(result: HttpResultWrapper<List<ShoppingCarResponse>>?, page: Int, index: Int) {
        // An empty or failed page result leaves the list unchanged.
        if (result == null || result.data == null || result.data!!.isEmpty()) {
            return
        }

        val data = result.data
        if (page < 0 || page > (mAdapter?.data?.size?.plus(9) ?: 0)) {
            return
        }
        // Guards against an index that went out of range while the request was in flight, for
        // example after a row was removed.
        if (index < 0 || index >= (mAdapter?.data?.size ?: 0)) {
            return
        }
        // Finds the fetched item whose goods_id matches the row at index and replaces only that
        // row. If nothing matches, the row stays as it is.
        for (i in 0 until data!!.size) {
            if (mAdapter?.data?.get(index)?.goods_id == data[i].goods_id) {
                mAdapter?.setData(index, data[i])
                return
            }
        }
    }

    override fun doOnHiddenChange(hidden: Boolean) {
        super.doOnHiddenChange(hidden)
        // The list is cleared before the refresh returns, so the placeholder call below shows the
        // empty state until new data arrives.
        mAdapter?.clearAllData()
        mPresenter?.doOnRefreshShoppingCarInformation()
        setShoppingCarNoDataPlaceHolderState()
    }

    private fun setShoppingCarNoDataPlaceHolderState() {
        // The placeholder shows only when the adapter has a data list and it is empty; a null list
        // hides it.
        if (mAdapter?.data != null && mAdapter?.data?.size == 0) {
            view!!.findViewById<LinearLayout>(R.id.shopping_car_no_data_place_holder).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.shopping_car_no_data_place_holder).visibility = View.GONE
        }
    }
}
