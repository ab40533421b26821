/*
 * Shows the signed-in user's orders in six tabs. Each tab is a ViewPager page with its own
 * OrderListAdapter and PagerHelper, looked up by tab position. The same position picks the list
 * type sent to the presenter from types and the tab title from tagStringIds. Button taps in a row
 * either open another screen or call a presenter action. Address-picker and payment results come
 * back through onActivityResult, and the presenter's refreshPage reloads only the visible tab.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity
import com.telvetra.app.mushroomstreet.mall.assess.AssessActivity
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity
import com.telvetra.app.mushroomstreet.mall.order.pay.PayOrderActivity
import com.telvetra.app.mushroomstreet.mall.order.trans.TransInfoActivity
import com.telvetra.base.BaseActivity
import com.telvetra.common.PagerHelper
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_order_list_all.*

class OrderListAllActivity : BaseActivity<OrderListContract.IOrderListAllView,
        OrderListContract.IOrderListPresenter<OrderListContract.IOrderListAllView>>(),
OrderListContract.IOrderListAllView{
    companion object {
        fun start(activity : Activity){
            // Without a stored token, the user gets a toast and the login screen, and the order
            // list is not opened.
            if(TextUtils.isEmpty(UserInfoCache.instance.token)){
                ToastUtil.showToast(resId = R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(Intent(activity,OrderListAllActivity::class.java))
        }
    }
    //等同于typeEnum,顺序不可修改
    private val types = arrayOf("all","noPay","noShip","noRecieve","noComment","reback")
    //等同亍typeNames
    private val tagStringIds = arrayOf(R.string.order_list_all,R.string.order_list_wait_pay,R.string.order_list_wait_send,
            R.string.order_list_wait_receive,R.string.order_list_wait_assess , R.string.reBack)
    // Both arrays must hold as many entries as tagStringIds, because getCount takes the page count
    // from tagStringIds.size and each index reads these arrays. Only the adapter at index 0, the
    // "all" tab, gets true.
    private val adapters = Array(6)  { OrderListAdapter(it==0) }
    private val pagerHelpers = Array(6)  { PagerHelper<OrderItemBean>() }
    // Remembers which order asked for a new address between starting the address picker and
    // getting its result. It stays null until onUpdateAddress runs, and a later tap overwrites it.
    private var waitChangeAddressBean : OrderItemBean?= null


    override fun createPresenter(): OrderListPresenter<OrderListContract.IOrderListAllView> {
        // The anonymous subclass routes the presenter's refreshPage back to this screen, so any
        // action it finishes reloads the current tab.
        return object : OrderListPresenter<OrderListContract.IOrderListAllView>(){
            override fun refreshPage() {
                this@OrderListAllActivity.refreshCurPage()
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_order_list_all

    override fun initView() {
        super.initView()
        setBaseTitleText(getString(R.string.order_list_title_mine))
        mViewPager.adapter = OrderPagerAdapter()
        // With six pages and a limit of 4, being on any tab from 1 to 4 keeps all six pages alive.
        mViewPager.setOffscreenPageLimit(4)
        mTabLayout.setupWithViewPager(mViewPager)

    }

    override fun userBaseAppBar(): Boolean {
        return true
    }

    // Called each time the pager builds page index. A rebuilt page reuses that index's adapter and
    // PagerHelper and binds them to the newly inflated views.
    private fun initRecyclerView(index : Int): View {
        val root = LayoutInflater.from(this).inflate(R.layout.layout_place,null)

        val adapter = adapters[index]
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The lambda's index shadows the page index and is the row position. getItem gives null
        // for a position outside the data, and then nothing happens.
        adapter.setOnItemChildClickListener { baseAdapter,view,index ->
            adapter.getItem(index)?.let {
                when(view.id){
                    R.id.check_transport ->  TransInfoActivity.start(this@OrderListAllActivity,it)
                    R.id.mAssessBtn ->{
                        onAssessClick(it)
                    }
                    R.id.mBuyBtn -> onBuyAgain(it)
                    R.id.mConfirmGetBtn -> {

                    }
                    R.id.mConfirmReceiveBtn -> {
                        onConfirmReceive(it)
                    }
                    R.id.mUpdateAddressBtn -> {
                       onUpdateAddress(it)
                    }
                    R.id.mCancelOrderBtn -> onCancelOrder(it)
                    R.id.mPayOrderBtn -> onPayOrder(it)
                    R.id.mRootItem ->  {  OrderDetailActivity.start(this@OrderListAllActivity, it.order_id?:"")  }
                    else ->{

                    }
                }
            }

        }
        recyclerView.adapter = adapter
        // PagerHelper calls this loader with a page number and its own callbacks. It requests the
        // order list filtered by types[index], and no request is made while mPresenter is null.
        pagerHelpers[index].bindUIAndPresenter(root.findViewById(R.id.refreshLayout),adapters[index]) { page, onResult, onError ->
            mPresenter?.requestOrderList(token = token,type = types[index],page = page,
                onResult = onResult,onError = onError)
        }
        return root
    }

    //去支付
    fun onPayOrder(orderItemBean: OrderItemBean) {
        PayOrderActivity.startForResult(this@OrderListAllActivity,orderItemBean)
    }

    //取消订单
    fun onCancelOrder(orderItemBean: OrderItemBean) {
        mPresenter?.cancelOrder(orderItemBean)
    }

    //修改地址
    fun onUpdateAddress(orderItemBean: OrderItemBean) {
        // Stored here because the picked address only arrives later in onActivityResult, which
        // needs to know which order to update.
        waitChangeAddressBean = orderItemBean
        AddressListActivity.startForSelect(this@OrderListAllActivity)
    }

    //再次购买
    fun onBuyAgain(orderItemBean: OrderItemBean?) {
        // Orders without goods_id do nothing.
        val goodsId = orderItemBean?.goods_id
        if(goodsId != null){
            GoodsActivity.startForResult(this,goodsId)
        }
    }

    //确认收货
    fun onConfirmReceive(orderItemBean: OrderItemBean) {
      mPresenter?.confirmReceive(orderItemBean)
    }

    //去评价
    fun onAssessClick(orderItemBean: OrderItemBean){
        AssessActivity.start(this, orderItemBean)
    }

    // Declared inner so that instantiateItem can reach initRecyclerView and the per-tab arrays.
    inner class OrderPagerAdapter() : PagerAdapter() {

        /**
         * Each page's key object is its root view, which is returned from instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = initRecyclerView(position)
            container.addView(view)
            return view
        }

        override fun getPageTitle(position: Int): CharSequence?{
            return getString(tagStringIds[position])

        }

        /**
         * Only the view is removed. That tab's adapter and PagerHelper stay in their arrays and
         * keep their data.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = tagStringIds.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both result helpers get every result. An address with a null id sends nothing, and
        // waitChangeAddressBean is passed as it is, which may be null.
        AddressListActivity.onResult(requestCode,resultCode,data, onRes = {
            it.id?.let { id ->
                mPresenter?.updateAddress(waitChangeAddressBean, id)
            }
        })

        // After a successful payment only the visible tab reloads. Other tabs keep their earlier
        // data until they are refreshed.
        PayOrderActivity.onResult(requestCode,resultCode, onSuccess = {
            refreshCurPage()
        })
    }

    private fun refreshCurPage(){
      // currentItem ranges over the six pages, which matches the six PagerHelpers.
      pagerHelpers[mViewPager.currentItem].onRefresh()
    }
}
