package com.telvetra.data.json

/**
 * goods/handle_cart request; handle_type "1" adds one, "2" takes one away.
 */
class AddAndReduceGoodsParam {
    var token: String? = null
    var goods_id: String? = null
    var handle_type: String? = null
}
