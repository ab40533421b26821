/*
 * Holds one home page activity; FirstPageAdapter shows pic_urls, activity_title and activity_desc.
 */
package com.telvetra.app.mushroomstreet.home.first

class HomeActivityBean {
	val id: String? = null
	val activity_title: String? = null
	val activity_desc: String? = null
	val activity_pics: String? = null
	val pic_urls: List<String>? = null
	val create_time: String? = null
}
