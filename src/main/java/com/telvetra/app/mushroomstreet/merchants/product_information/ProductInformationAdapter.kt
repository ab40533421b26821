/*
 * Binds product-information items into list rows, choosing the row by the item's type. Types 0 and
 * 1 inflate the same layout and bind the same fields. Each bind builds the share-count text in a
 * reused buffer, sets title, subtitle and label, registers the share button as a child click, and
 * loads the cover image. Both buffers are cleared after every non-null item, so the next bind
 * starts from empty text.
 */
package com.telvetra.app.mushroomstreet.merchants.product_information

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.ProductInformationResponse
import com.telvetra.img.GlideApp
import com.telvetra.utils.logger.Logger

class ProductInformationAdapter :
		BaseMultiItemQuickAdapter<ProductInformationResponse, BaseViewHolder>(null) {

	/**
	 * Reused across binds to build the share-count label. It must be empty when convert starts,
	 * which the clear at the end of convert ensures.
	 */
	private val stringBufferBig: StringBuffer
	private val stringBufferSmall: StringBuffer

	init {
		// item-type 定义
		addItemType(0, R.layout.item_production_information_big)
		addItemType(1, R.layout.item_production_information_big)

		// 初始化分享文本, 用于绑定复用
		stringBufferBig = StringBuffer(16)
		stringBufferSmall = StringBuffer(16)
	}

	override fun convert(helper: BaseViewHolder, item: ProductInformationResponse?) {

		item?.let {
			Logger.d("%s %s", javaClass.name, item.toString())

			// Types other than 0 and 1 bind nothing, but the buffers are still cleared below.
			when (helper.itemViewType) {
				0 -> {
					stringBufferBig.append(item.share_num)
					stringBufferBig.append("人分享")
					// share_num "0" gives "0人分享", while "12" gives "12人分享了"; only the exact string
					// "0" drops the suffix.
					if (TextUtils.equals(it.share_num, "0")) {
						stringBufferBig.append("")
					} else {
						stringBufferBig.append("了")
					}

					helper.setText(R.id.sharePeopleCount, stringBufferBig.toString())
							.setText(R.id.title, it.title)
							.setText(R.id.subTitle, it.sub_title)
							.setText(R.id.label, it.label)
							// 维护列表的分享点击事件, 点击分享按钮
							.addOnClickListener(R.id.image_share_btn)

					// 绑定图片
					val imgView: ImageView = helper.getView(R.id.image)
					GlideApp.with(imgView).load(it.cover_url).into(imgView)
				}

				1 -> {
					stringBufferSmall.append(item.share_num)
					stringBufferSmall.append("人分享")
					if (TextUtils.equals(it.share_num, "0")) {
						stringBufferSmall.append("")
					} else {
						stringBufferSmall.append("了")
					}

					helper.setText(R.id.sharePeopleCount, stringBufferSmall.toString())
							.setText(R.id.title, it.title)
							.setText(R.id.subTitle, it.sub_title)
							.setText(R.id.label, it.label)
							// 维护列表的分享点击事件, 点击分享按钮
							.addOnClickListener(R.id.image_share_btn)

					// 绑定图片
					val imgView: ImageView = helper.getView(R.id.image)
					GlideApp.with(imgView).load(it.cover_url).into(imgView)
				}

				else -> {
				}
			}

			// Both buffers are emptied whichever branch ran, so stale text never carries into the
			// next row.
			stringBufferBig.delete(0, stringBufferBig.length) // 清空
			stringBufferSmall.delete(0, stringBufferSmall.length) // 清空
		}
	}
}
