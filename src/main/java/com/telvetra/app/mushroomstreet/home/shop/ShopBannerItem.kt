/*
 * Holds a banner's id and cover fields as read-only nullable strings.
 */
package com.telvetra.app.mushroomstreet.home.shop

class ShopBannerItem {
    val id: String? = null
    val cover_pic: String? = null
    val cover_url: String? = null

}
