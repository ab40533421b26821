package com.telvetra.data.net

/**
 * One after-sale reason of goods/reback_reason; shown in the reason wheel by its text.
 */
class GoodsReBackReason {
    var reason: String? = null

    override fun toString(): String = reason ?: ""
}
