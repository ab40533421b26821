package com.telvetra.data.json

/**
 * finds/goods_news request (paging).
 */
class ProductInformationParam {
    var page: String? = null
    var per_page: String? = null
}
