package com.telvetra.data.json

/**
 * goods/userCart request (paging).
 */
class ShoppingCarParam {
    var token: String? = null
    var page: String? = null
    var per_page: String? = null
}
