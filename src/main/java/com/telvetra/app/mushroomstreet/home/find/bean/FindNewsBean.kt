/*
 * Holds one news entry as nullable strings; the news adapter reads address, avatar_url,
 * cover_pic_url, news_txt and nickname.
 */
package com.telvetra.app.mushroomstreet.home.find.bean

class FindNewsBean {

    val address: String? = null
    val avatar_url: String? = null
    val cover_pic_url: String? = null
    val id: String? = null
    val news_pics: String? = null
    val news_txt: String? = null
    val nickname: String? = null
    val user_avatar: String? = null
}
