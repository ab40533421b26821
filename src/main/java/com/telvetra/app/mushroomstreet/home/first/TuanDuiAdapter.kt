/*
 * Binds each TeamResponse to a team member row: the avatar is loaded through Glide with a
 * GlideRoundTransform of size 5, and the name and position title are set as text. Its nested
 * ViewHolder is also the holder type for AgentAdapter and PartnerAdapter.
 */
package com.telvetra.app.mushroomstreet.home.first

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.mush.TeamResponse
import com.telvetra.widget.GlideRoundTransform

class TuanDuiAdapter : BaseQuickAdapter<TeamResponse, TuanDuiAdapter.ViewHolder>(R.layout.item_tuandui) {
	/**
	 * A new RequestOptions with the rounded transform is built on every bind.
	 */
	override fun convert(helper: ViewHolder, item: TeamResponse) {
		val itemView = helper.itemView

		//创建一个配置对象
		//Create a configuration object
		val options = RequestOptions.bitmapTransform(
			GlideRoundTransform(
				itemView.context,//上下文对象
				5 //圆角的大小
			)
		)

		//Glide操作
		//Glide operation
		Glide.with(itemView)
			.load(item.avatar_url)                                //  头像地址
			.apply(options) // 应用圆角配置
			.into(itemView.findViewById<ImageView>(R.id.mPhotoPic))
		itemView.findViewById<TextView>(R.id.mNameText).text = item.name
		itemView.findViewById<TextView>(R.id.mTitleText).text = item.pos_title
	}

	/**
	 * Changing this class also changes the holders of AgentAdapter and PartnerAdapter.
	 */
	class ViewHolder(view: View?) : BaseViewHolder(view) {
	}
}
