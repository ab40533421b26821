/*
 * isShow is true only when finds_status is exactly "1"; null or any other value gives false.
 */
package com.telvetra.app.mushroomstreet.home.find.bean

class FindStatusBean {

    val finds_status: String? = null

    val isShow: Boolean
        get() = "1" == finds_status
}
