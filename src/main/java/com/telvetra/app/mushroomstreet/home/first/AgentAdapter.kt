/*
 * Loads each image URL string into a square image row with Glide and pads the rows so the list has
 * wider outer edges. It binds with TuanDuiAdapter.ViewHolder rather than its own nested holder
 * type.
 */
package com.telvetra.app.mushroomstreet.home.first

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.img.GlideApp

class AgentAdapter : BaseQuickAdapter<String, TuanDuiAdapter.ViewHolder>(R.layout.item_first_page_square_image) {
	override fun convert(helper: TuanDuiAdapter.ViewHolder, item: String?) {
		val itemView = helper.itemView
		GlideApp.with(itemView)
			.load(item)
			.setDefault()
			.into(itemView.findViewById<ImageView>(R.id.mImageView))

		// The row's own position, so a URL that appears twice gets each position's padding.
		val position = helper.layoutPosition
		// First row gets 15dp on the left, last row 10dp left and 15dp right, any other row 10dp
		// left; a one-item list hits position 0 first, so it gets no right padding.
		when (position) {
			0 -> itemView.setPadding(AutoSizeUtils.dp2px(itemView.context, 15f), 0, 0, 0)
			data.size - 1 -> itemView.setPadding(AutoSizeUtils.dp2px(itemView.context, 10f), 0, AutoSizeUtils.dp2px(itemView.context, 15f), 0)
			else -> itemView.setPadding(AutoSizeUtils.dp2px(itemView.context, 10f), 0, 0, 0)
		}
	}

	class ViewHolder(view: View?) : BaseViewHolder(view)
}
