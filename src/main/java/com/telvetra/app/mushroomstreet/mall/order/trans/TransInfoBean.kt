package com.telvetra.app.mushroomstreet.mall.order.trans

/**
 * Reply of goods/shipTrace: the shipment's trace points, oldest first as the server sends them.
 */
class TransInfoBean {
    var traces: List<TracesBean>? = null

    class TracesBean {
        // 物流节点描述
        var acceptStation: String? = null
        // 节点时间，如 2019-01-01 12:00:00
        var acceptTime: String = ""
    }
}
