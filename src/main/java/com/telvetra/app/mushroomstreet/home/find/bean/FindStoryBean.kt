/*
 * Holds one brand story as nullable strings; the story adapter reads brand_title, brand_summary
 * and cover_pic_url.
 */
package com.telvetra.app.mushroomstreet.home.find.bean

class FindStoryBean {

    val brand_summary: String? = null
    val brand_title: String? = null
    val cover_pic: String? = null
    val cover_pic_url: String? = null
    val create_time: String? = null
    val id: String? = null
}
