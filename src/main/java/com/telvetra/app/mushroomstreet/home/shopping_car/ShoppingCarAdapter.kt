/*
 * Binds shopping cart rows and tracks which items are checked, keeping a running price for the
 * checked items. Each change to the list or to the checked set recomputes that price from the
 * cached total_price of the checked items. It then reports the price, the checked count and the
 * list size through one of the listener callbacks. The quantity buttons change goods_count in
 * place and pass the item, a handle type and the row position to the listener. setNewData carries
 * the checked state over to incoming items that equal items already checked.
 */
package com.telvetra.app.mushroomstreet.home.shopping_car

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.R as BaseR
import com.telvetra.data.net.ShoppingCarResponse
import com.telvetra.img.GlideApp
import com.telvetra.utils.logger.Logger

class ShoppingCarAdapter(private var listener:OnCheckBoxCheckedListener? = null)  :BaseQuickAdapter<ShoppingCarResponse,ShoppingCarViewHolder>(R.layout.item_shopping_car){

    /**
     * Items the user has checked. Lookups and removals use ShoppingCarResponse equality, not
     * goods_id.
     */
    val checkedData = arrayListOf<ShoppingCarResponse>()

    override fun convert(helper: ShoppingCarViewHolder, item: ShoppingCarResponse?) {
        item ?: return
        GlideApp.with(helper.itemView).load(item.cover_url).into(helper.getView<ImageView>(R.id.image))
        // Caches price times count on the item so that the checked total can be summed without
        // reparsing.
        item.total_price = generateGoodsTotalPrice(item)
        helper.setText(R.id.name, item.goods_str3)
                .setText(R.id.count,"数量:${item.goods_count}份")
                .setText(R.id.countDown,item.goods_count)
                .setText(R.id.ship,"")
                .setText(R.id.price,"￥${item.total_price}")
                .setChecked(BaseR.id.checkbox,item.isChecked)
                .addOnClickListener(R.id.tv_delete)

        val checkBox = helper.getView<CheckBox>(BaseR.id.checkbox)

        helper.getView<View>(R.id.reduce).setOnClickListener{
            // goods_count is a string. It is parsed as a Double, so "3" becomes 3.0, and the new
            // count is stored back as the string "2". A count of 1 or less is left unchanged.
            val number = item.goods_count.toDouble()
            if(number <= 1)
                return@setOnClickListener
            item.goods_count = (number - 1).toInt().toString()
            item.total_price = generateGoodsTotalPrice(item)

            // Handle type "2" marks a decrease and "1" marks an increase. The row text is not
            // rebound here, and the listener gets the already-updated item.
            listener?.addAndReduceGoods(item,"2",helper.adapterPosition)
        }

        helper.getView<View>(R.id.add).setOnClickListener{
            val number = item.goods_count.toDouble()
            item.goods_count = (number + 1).toInt().toString()
            item.total_price = generateGoodsTotalPrice(item)

            listener?.addAndReduceGoods(item,"1",helper.adapterPosition)
        }

        checkBox.setOnClickListener {
            // Inside the click handler, isChecked already holds the state after the toggle.
            val checked = checkBox.isChecked
            if(checked){
                if(!checkedData.contains(item))
                    checkedData.add(item)
            }else{
                if(checkedData.contains(item))
                    checkedData.remove(item)
            }
            item.isChecked = checked
            listener?.onItemCheckedChange(item,checked,computeCheckedShoppingCarGoodsPrice(),checkedData.size,data.size)
        }
    }

    private fun logCheckedData() {
        checkedData.forEach{
            Logger.d("%s %s",javaClass.name,it.toString())
        }
    }

    fun deleteItem(item:ShoppingCarResponse){
        // Only the checked set is updated here, and data itself is left as it is, so the reported
        // list size still counts the item.
        val contains = checkedData.contains(item)
        Logger.d("%s %s",javaClass.name,"contains = $contains")
        if(contains) {
            checkedData.remove(item)
            Logger.d("%s %s",javaClass.name,"currentCheckedSize${checkedData.size}")
        }
        listener?.afterRefresh(computeCheckedShoppingCarGoodsPrice(),checkedData.size,data.size)
    }

    fun getCheckedGoodsCount() = checkedData.size

    fun setAllGoodsState(checked:Boolean){
        data.forEach {
            it.isChecked = checked
        }
        // Clearing first and then adding everything keeps checkedData free of duplicates when
        // everything is selected.
        checkedData.clear()
        if(checked) checkedData.addAll(data)
        listener?.afterRefresh(computeCheckedShoppingCarGoodsPrice(),checkedData.size,data.size)
        notifyDataSetChanged()
    }

    private fun computeCheckedShoppingCarGoodsPrice():Double{
        // Sums the cached total_price values. For example, checked items at 37.5 and 12.0 give
        // 49.5.
        if(checkedData.size == 0) return 0.00
        var total_price = 0.0
        checkedData.forEach {
            total_price += it.total_price
        }
        return total_price
    }

    override fun addData(newData: Collection<ShoppingCarResponse>) {
        super.addData(newData)
        listener?.afterAddData(computeCheckedShoppingCarGoodsPrice(),checkedData.size,data.size)
    }

    override fun setNewData(data: MutableList<ShoppingCarResponse>?) {
        // The first pass restores the checked flags by equality against the previous checked set,
        // before that set is rebuilt from them.
        data?.indices?.forEach {
            val item = data[it]
            item.total_price = generateGoodsTotalPrice(item)
            val contains = checkedData.contains(item)
            Logger.d("%s %s",javaClass.name,contains.toString())
            item.isChecked = contains
        }


        checkedData.clear()
        data?.indices?.forEach{
            val item = data[it]
            if(item.isChecked)
                checkedData.add(item)
        }

        Logger.d("%s %s",javaClass.name,checkedData.size.toString())
        val checkedTotalPrice = computeCheckedShoppingCarGoodsPrice()
        Logger.d("%s %s",javaClass.name,checkedTotalPrice.toString())
        // The listener hears the new totals before the base adapter swaps in the list.
        listener?.afterRefresh(checkedTotalPrice,checkedData.size,data?.size ?: 0)
        super.setNewData(data)
    }

    fun clearCheckedData(){
        // Removes every list entry that equals a checked item, then reports zero checked.
        data.removeAll(checkedData)
        checkedData.clear()
        listener?.afterRefresh(computeCheckedShoppingCarGoodsPrice(),checkedData.size,data.size)
        notifyDataSetChanged()
    }

    override fun setData(index: Int, data: ShoppingCarResponse) {
        data.total_price = generateGoodsTotalPrice(data)

        // replace the first checked entry with the same goods id
        for (i in checkedData.indices){
            val checkedItem = checkedData.get(i)
            if(checkedItem.goods_id == data.goods_id){
                // The replacement is marked checked only when a checked entry shares its goods_id.
                // Otherwise its isChecked stays as passed in.
                data.isChecked = true
                checkedData[i] = data
                break
            }
        }
        listener?.afterAddData(computeCheckedShoppingCarGoodsPrice(),checkedData.size,this.data.size)
        super.setData(index, data)
    }

    private fun generateGoodsTotalPrice(item:ShoppingCarResponse) = item.goods_price.toDouble() * item.goods_count.toDouble()

    /**
     * Returns the first position whose goods_id matches, or -1 when none does.
     */
    fun computeIndex(id:String):Int{
        data.indices.forEach {
            val item = data[it]
            if(item.goods_id == id)
                return it
        }
        return -1
    }

    // 1-based page number for pages of 10 items
    fun computePage(id:String):Int{
        val index = computeIndex(id)
        if(index < 0) return -1
        // Adding 10 before the integer division makes the result index / 10 + 1. Index 0 gives
        // 10/10 = 1, index 9 gives 19/10 = 1, and index 10 gives 20/10 = 2.
        val i = index + 10
        return i.div(10)
    }

    fun computePage(index:Int):Int{
        if(index < 0) return -1
        val i = index + 10
        return i.div(10)
    }

    fun clearAllData(){
        data.clear()
        checkedData.clear()
        notifyDataSetChanged()
    }

    /**
     * Each callback that reports totals receives the price of the checked items, the checked count
     * and the current list size.
     */
    interface OnCheckBoxCheckedListener{
        fun onItemCheckedChange(item:ShoppingCarResponse,checked:Boolean,checkGoodsTotalPrice:Double,checkedGoodsTotalSize:Int,allDataSize:Int)

        fun afterAddData(checkGoodsTotalPrice:Double,checkedGoodsTotalSize:Int,allDataSize:Int)

        fun afterRefresh(checkGoodsTotalPrice:Double,checkedGoodsTotalSize:Int,allDataSize:Int)

        fun addAndReduceGoods(item:ShoppingCarResponse,handleType:String,position: Int)
    }
}
