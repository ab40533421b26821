package com.telvetra.data.json

/**
 * goods/delete_cart request.
 */
class RemoveGoodsFromShoppingCar {
    var token: String? = null
    var goods_id: String? = null
}
