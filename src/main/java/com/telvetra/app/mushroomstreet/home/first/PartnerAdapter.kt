/*
 * Binds each PartnerResponse to a partner row: the company logo is loaded with Glide, and the name
 * and description are set as text. It reuses TuanDuiAdapter.ViewHolder for its rows.
 */
package com.telvetra.app.mushroomstreet.home.first

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.mush.PartnerResponse
import com.telvetra.img.GlideApp

class PartnerAdapter : BaseQuickAdapter<PartnerResponse, TuanDuiAdapter.ViewHolder>(R.layout.item_first_page_partner) {

	/**
	 * Unlike AgentAdapter, the item parameter is non-null, so its fields are read without null
	 * checks.
	 */
	override fun convert(helper: TuanDuiAdapter.ViewHolder, item: PartnerResponse) {
		val itemView = helper.itemView
		// The logo loads without the setDefault() call that AgentAdapter adds.
		GlideApp.with(itemView).load(item.company_pic_url).into(itemView.findViewById<AppCompatImageView>(R.id.mPartnerIcon))
		itemView.findViewById<TextView>(R.id.mPartnerName).text = item.company_name
		itemView.findViewById<TextView>(R.id.mPartnerDesc).text = item.company_desc
	}

	class ViewHolder(view: View?) : BaseViewHolder(view)

}
