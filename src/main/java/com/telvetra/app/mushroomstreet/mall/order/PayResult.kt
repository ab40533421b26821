/*
 * Pairs an order id, default 0, with a payload of type T.
 */
package com.telvetra.app.mushroomstreet.mall.order

class PayResult<T> {
    val order_id: Int = 0
    val result: T? = null
}
