/*
 * Binds each HomeActivityBean to a row holding a Banner carousel, a title and a description. One
 * ImageLoader, shared by every row, loads banner paths through Glide. Autoplay starts when a row
 * is attached to the window and stops when it is detached.
 */
package com.telvetra.app.mushroomstreet.home.first

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class FirstPageAdapter : BaseQuickAdapter<HomeActivityBean, FirstPageAdapter.ViewHolder>(R.layout.item_home_activity) {

	/**
	 * Casts each banner path to String, so pic_urls entries must be strings; does nothing when the
	 * context is null.
	 */
	private val imageLoader = object : ImageLoader() {
		override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
			context?.run {
				GlideApp.with(context).load(path as String).into(imageView!!)
			}
		}
	}

	override fun convert(helper: ViewHolder, item: HomeActivityBean?) {
		val itemView = helper.itemView
		itemView.findViewById<Banner>(R.id.mBanner).setImageLoader(imageLoader)
		itemView.findViewById<Banner>(R.id.mBanner).setImages(item?.pic_urls)
		// A null item or a null field shows empty text rather than stale text from a recycled row.
		itemView.findViewById<TextView>(R.id.mTitle).text = item?.activity_title ?: ""
		itemView.findViewById<TextView>(R.id.mContent).text = item?.activity_desc ?: ""
		// Called after the loader and images are set, so the banner shows this item's list.
		itemView.findViewById<Banner>(R.id.mBanner).start()
	}

	/**
	 * Ties autoplay to attachment, so banners scrolled off screen stop cycling.
	 */
	override fun onViewAttachedToWindow(holder: ViewHolder) {

		val banner = holder.itemView.findViewById<Banner>(R.id.mBanner)
		banner?.startAutoPlay()

		super.onViewAttachedToWindow(holder)
	}

	override fun onViewDetachedFromWindow(holder: ViewHolder) {

		val banner = holder.itemView.findViewById<Banner>(R.id.mBanner)
		banner?.stopAutoPlay()

		super.onViewDetachedFromWindow(holder)
	}

	class ViewHolder(view: View?) : BaseViewHolder(view)

}
