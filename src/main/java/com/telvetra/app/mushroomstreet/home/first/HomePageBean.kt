/*
 * Holds home page content: banner and brand image URL lists, video cover and URL, and brand and
 * company texts, all nullable.
 */
package com.telvetra.app.mushroomstreet.home.first

class HomePageBean {
	val home_banners: String? = null
	val video_cover_url: String? = null
	val video_url: String? = null
	val mushroom_video: String? = null
	val brand_title: String? = null
	val brand_desc: String? = null
	val company_desc: String? = null
	val banner_urls: List<String>? = null
	val brand_urls: List<String>? = null
}
