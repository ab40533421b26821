/*
 * Holds the fields for creating an order, every one a nullable String, so counts, prices, flags
 * and the address id all travel as text.
 */
package com.telvetra.app.mushroomstreet.mall.order.confirm

/**
 * Three amounts are kept apart, goods_price, total_price and real_price, alongside shipping_fee
 * and used_points.
 */
class CreateOrderPostBean {
    var token: String? = null

    /**
     *
     * goodsId
     */
    var goods_id: String? = null

    /**
     *
     * 商品数量
     */
    var goods_count: String? = null

    /**
     *
     * 支付类型 微信支付或者支付宝,
     */
    var pay_type: String? = null

    /**
     *
     * 收货地址ID
     */
    var receieve_address_id: String? = null

    /**
     *
     * 实际总额
     */
    var total_price: String? = null

    /**
     *
     * 应付金额
     */
    var real_price: String? = null

    /**
     *
     * 是否使用墨豆
     */
    var is_use_points: String? = null

    /**
     *
     * 使用了多少墨豆
     */
    var used_points: String? = null

    /**
     *
     * 备注
     */
    var remark: String? = null

    /**
     *
     * 运费
     */
    var shipping_fee: String? = null

    /**
     *
     * 商品价格
     */
    var goods_price: String? = null
}
