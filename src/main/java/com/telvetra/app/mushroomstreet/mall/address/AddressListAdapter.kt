/*
 * Binds each `AddressBean` to an `item_address` row. A row tap and the edit button are routed to
 * the callback supplied by the owning screen. The delete button is registered as a child click, so
 * it is handled by the `setOnItemChildClickListener` set by the activity rather than here.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R

class AddressListAdapter(val callback: AddressListContract.IAddressListAdapterCallback) :
    BaseQuickAdapter<AddressBean, AddressListAdapter.ViewHolder>(R.layout.item_address) {

    class ViewHolder(view: View?) : BaseViewHolder(view)

    override fun convert(helper: ViewHolder, item: AddressBean?) {
        helper.itemView?.apply {
            findViewById<TextView>(R.id.mNameText).apply {

                text = item?.reciever
            }

            findViewById<TextView>(R.id.mPhoneText).apply {

                text = item?.recieve_mobile
            }

            findViewById<TextView>(R.id.mDefaultTag).apply {
                // Only the exact string "1" shows the default tag; any other value or a null item
                // hides it.
                visibility = if (item?.is_default == "1") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            findViewById<TextView>(R.id.mAddress).apply {

                // The area text in `detail` and the street part in `address_detail` are joined
                // with no separator.
                text = String.format("%s%s", item?.detail, item?.address_detail)
            }

            findViewById<TextView>(R.id.mEditBtn).setOnClickListener {
                if (item != null) {
                    callback.onEditClick(item)
                }
            }

            // A tap on the whole row goes to `onItemClick`, which acts only in select mode.
            setOnClickListener {
                if (item != null) {
                    callback.onItemClick(item)
                }
            }
        }

        /**
         * Registering the id here is what makes the activity's child-click listener fire for the
         * delete button.
         */
        helper.addOnClickListener(R.id.tv_delete)
    }
}
