package com.telvetra.data.json

/**
 * goods/all_orders_count request.
 */
class RequestOrderCountParam {
    var token: String? = null
}
