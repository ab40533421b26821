/*
 * Shows a bottom popup where the user picks a province, then a city, then an area from a nested
 * AreaBean tree, with one ViewPager page and one tab per level. There are three adapters, one per
 * level, and each holds that level's list and its selectedArea. Picking an item loads the chosen
 * item's children into the next adapter, clears the next level's pick, relabels the tabs and moves
 * to the next page. When a user tap on an area leaves all three levels set, the choice is packed
 * into an AddressBean, passed to the callback, and the popup closes. show() registers the
 * callback, preselects a saved address and dims the activity, and dismiss() restores full opacity.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.widget.SimpleTabView
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.utils.AppUtils
import kotlinx.android.synthetic.main.popupwindow_address_selector.view.*

class AddressSelectorPopupWindow(context: Context, val areaBeanList : List<AreaBean>): PopupWindow(context) {

    // Each page is built as a full-size RecyclerView bound to the adapter of the same index, so
    // the page index equals the level index.
    inner class AreaPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the RecyclerView itself as the page key, so plain equality
            // matches a page to its view.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rv = RecyclerView(container.context)
            rv.layoutManager = LinearLayoutManager(container.context)
            rv.adapter = areaAdapters[position]
            rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.addView(rv)
            return rv
        }

        override fun destroyItem(container: ViewGroup, position: Int, child: Any) {
            container.removeView(child as View)
        }

        override fun getCount(): Int {
            // Fixed at three levels, matching the three adapters and the three tab children.
            return 3
        }
    }

    val areaAdapters : Array<AddressSelectorAdapter>  =  Array(3) {
        AddressSelectorAdapter()
    }

    val pagerAdapter = AreaPagerAdapter()

    private fun initView(contentView: View) {
        for (i in 0..2) {
            // Capturing i ties each listener to its level, and user taps pass needDismiss true so
            // that choosing an area finishes the pick.
            areaAdapters[i].setOnItemClickListener { _, _, position ->
                onAreaSelected(i, areaAdapters[i].data[position], true)
            }
        }
        initTabGroup()
        contentView.mViewPager.adapter = pagerAdapter
        contentView.mViewPager.currentItem = 0
        // Only the province list is filled here; the city and area lists stay empty until their
        // parent level is chosen.
        areaAdapters[0].setNewData(areaBeanList)
    }

    private fun onAreaSelected(tabPos : Int, areaItem: AreaBean, needDismiss : Boolean) {
        // Reselecting the current province or city returns early, so the lower levels keep their
        // selection and lists. Reselecting the area still completes the pick.
        if (areaAdapters[tabPos].selectedArea == areaItem && tabPos < 2)
            return
        areaAdapters[tabPos].selectedArea = areaItem
        if (tabPos < 2) {
            // Picking a new province, which is tabPos 0, nulls the city selection and refreshes
            // the city list so no stale highlight shows.
            areaAdapters[tabPos+1].selectedArea = null
            areaAdapters[tabPos+1].notifyDataSetChanged()
        }
        areaAdapters[tabPos].notifyDataSetChanged()
        updateTabGroup()
        when (tabPos) {
            0->{
                areaAdapters[1].setNewData(areaAdapters[0].selectedArea?.cities)
                onTabClick(1)
            }
            1->{
                areaAdapters[2].setNewData(areaAdapters[1].selectedArea?.areas)
                onTabClick(2)
            }
            2->{
                // show() replays a saved address with needDismiss false, so restoring an old area
                // neither fires the callback nor closes the popup.
                if (needDismiss)
                    selectComplete()
            }
        }
    }

    private fun selectComplete() {
        // If any level is unset, this returns quietly and leaves the popup open.
        for (i in 0..2) {
            if (areaAdapters[i].selectedArea == null)
                return
        }
        val bean = AddressBean()
        bean.province_id = areaAdapters[0].selectedArea?.id
        bean.province = areaAdapters[0].selectedArea?.item_name
        bean.city_id = areaAdapters[1].selectedArea?.id
        bean.city = areaAdapters[1].selectedArea?.item_name
        bean.area_id = areaAdapters[2].selectedArea?.id
        bean.area = areaAdapters[2].selectedArea?.item_name
        callback(bean)
        dismiss()
    }

    private fun initTabGroup() {
        // This reads the PopupWindow's contentView, so init must set contentView before initView
        // runs.
        val tabGroup = contentView.mTabGroup
        for (i in 0..2) {
            val tabView = tabGroup.getChildAt(i)
            tabView.setOnClickListener {
                onTabClick(i)
            }
        }
    }

    internal fun onTabClick(index : Int) {
        contentView.mViewPager.currentItem = index

        val tabGroup = contentView.mTabGroup
        for (i in 0..2) {
            val tabView = tabGroup.getChildAt(i) as SimpleTabView
            // Only the tab that matches the shown page is marked selected.
            tabView.isSelected = index == i
        }
    }

    private fun updateTabGroup() {
        val tabGroup = contentView.mTabGroup
        for (i in 0..2) {
            val tabView = tabGroup.getChildAt(i) as SimpleTabView
            // A tab is visible only when the level above it has a pick. For example, with only a
            // province chosen, tabs 0 and 1 show and tab 2 is hidden.
            tabView.visibility = if (i != 0 && areaAdapters[i-1].selectedArea == null) View.GONE else View.VISIBLE
            if (areaAdapters[i].selectedArea == null)
                tabView.setText(R.string.address_please_select)
            else
                tabView.setText(areaAdapters[i].selectedArea?.item_name)
        }
    }

    fun cancel() {
        dismiss()
    }

    override fun dismiss() {
        // Restores the 0.5 dimming applied in show(). The close button reaches this through
        // cancel().
        setBackgroundAlpha(1f)
        super.dismiss()
    }

    fun setBackgroundAlpha(bgAlpha : Float){
        // Nothing changes when no activity can be found from the content view.
        val activity = AppUtils.getActivityFromView(contentView)
        if (activity != null) {
            val lp = activity.window.attributes
            lp.alpha = bgAlpha //0.0-1.0
            activity.window.attributes = lp
        }
    }

    // Stays a no-op until show() replaces it.
    var callback : (AddressBean) -> Unit = {}

    fun show(rootView : View, oldData : AddressBean?, callback : (AddressBean) -> Unit = {}) {
        this.callback = callback
        setBackgroundAlpha(0.5f)
        // Matches the saved ids one level at a time and stops at the first id missing from its
        // parent's children, so a partial match preselects only the upper levels.
        if (oldData != null) {
            val province = AreaBean.find(areaBeanList, oldData.province_id)
            if (province != null) {
                onAreaSelected(0, province, false)
                val city = AreaBean.find(province.cities, oldData.city_id)
                if (city != null) {
                    onAreaSelected(1, city, false)
                    val area = AreaBean.find(city.areas, oldData.area_id)
                    if (area != null) {
                        onAreaSelected(2, area, false)
                    }
                }
            }
        }
        // Needed when nothing was preselected, because otherwise only onAreaSelected refreshes the
        // tabs.
        updateTabGroup()
        showAtLocation(rootView, Gravity.BOTTOM or Gravity.LEFT, 0, 0)
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_address_selector, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = AutoSizeUtils.dp2px(context, 540f)
        // Focus and outside touch let a tap outside or the back key close the popup.
        isFocusable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 0f
        }
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        animationStyle = R.style.PopupWindowBottomAnimStyle
        isOutsideTouchable = true
        initView(contentView)
        contentView.mCloseBtn.setOnClickListener {
            cancel()
        }
    }
}
