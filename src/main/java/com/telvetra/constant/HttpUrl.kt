/*
 * Holds the server base address and relative endpoint paths grouped by module, each written as
 * module/action without a leading slash. BASE_URL ends in a slash, so joining gives the base
 * followed by, for example, user/login for LOGIN_PWD. Several names hold identical paths:
 * allOrders, cancelOrder and orderDetail each appear twice, and goods/buy_notes appears under two
 * names, so editing one constant leaves its twin unchanged. generateWenShareUrl stands apart and
 * builds a complete share address rather than a relative path.
 */
package com.telvetra.constant

object HttpUrl {

    @JvmStatic
    val BASE_URL = "https://app-backend.example/mushroom/index.php/"

    // 模块分割 ----------------------------- 个人模块 -----------------------------
    const val LOGIN_PWD = "user/login"
    /**
     * Alternative login paths beside LOGIN_PWD, all in the user module.
     */
    const val LOGIN_THIRD = "user/otherLogin"
    const val LOGIN_CODE = "user/mobileLogin"
    // 重设密码
    const val RESET_PWD = "user/resetPwd"
    // 编辑用户信息
    const val EDIT_USER_INFO = "user/editUserInfo"
    // 编辑用户地址
    const val EDIT_USER_ADDRESS = "user/editRecieveAddr"
    // 获取用户地址列表
    const val GET_USER_ADDRESS = "user/UserAddr"
    // 签到
    const val USER_CHECK_IN = "user/check_in"
    // 删除地址
    const val USER_DELETE_ADDRESS = "user/delete_userAddr"
    // 发送验证码
    const val SEND_CODE = "user/send_str"
    /**
     * Sits beside SEND_CODE in the user module.
     */
    const val CHECK_CODE = "user/check_roundstr"
    // 获取用户信息
    const val GET_USER_INFO = "user/userInfo"
    // 获取魔豆流水
    const val GET_MODOU_LOG = "user/pointsLog"
    // 获取关于我们
    const val ABOUT_US = "goods/aboutus"
    // 用户评论订单
    const val USER_COMMENTS_ORDER = "user/commentsOrder"
    // 用户获取自己的魔豆
    const val USER_MY_POINTS = "user/my_points"
    /**
     * Lives in the finds module, unlike its user-module neighbours.
     */
    const val FIND_NEW = "finds/findsNews"
    // 绑定微信
    const val BIND_WX = "user/bindWechat"


    // 模块分割 ----------------------------- 今日模块 -----------------------------
    const val PAY_FOR_GOOD = "payment/payForGood"
    const val HOME_PAGE = "goods/home_page"
    const val HOME_ACTIVITIES = "goods/activities"

    // 商品列表
    const val GOODS_LIST = "goods/goodsList"

    // 获取商品详情
    const val GET_GOODS_DETAIL = "goods/goodsDetail"

    // 获取商品评论
    const val GET_GOODS_COMMENTS = "goods/comments"

    // 全部订单
    const val GET_ORDERS = "goods/allOrders"

    // 订单详情
    const val GET_ORDER_DEATIL = "goods/orderDetail"

    // 取消订单
    const val ORDER_CANCEL = "goods/cancelOrder"

    // 关闭订单
    const val ORDER_CONFIRM = "goods/closeOrder"

    // 重新支付
    const val ORDER_REPAY = "payment/repay_goods"

    // 修改地址
    const val ORDER_UPDATE_ADDR = "goods/modifyAddr"

    // 选项
    const val GET_OPTIONS = "common/getSelectOptions"

    // 获取订单物流进度
    const val GET_SHIP_INFO = "goods/shipTrace"

    // 全部订单
    const val GOODS_ALL_ORDERS =
        "goods/allOrders"
    /**
     * Count path that sits alongside the allOrders list path above it.
     */
    const val GOODS_ALL_ORDERS_COUNT =
        "goods/all_orders_count"
    // 商品banner
    const val GOODS_BANNERS = "goods/banners"
    /**
     * Same path string as PURCHASE_NOTES_AND_FAQ further down.
     */
    const val GOODS_BUY_NOES = "goods/buy_notes"
    const val GOODS_BUY_NOTES = "goods_buy_notes"
    // 取消订单
    const val GOODS_CANCEL_ORDER =
        "goods/cancelOrder"
    // 删除购物车商品
    const val GOODS_DELETE_CART =
        "goods/delete_cart"
    // 订单详情
    const val GOODS_ORDER_DETAIL =
        "goods/orderDetail"
    // 处理我的提问
    const val GOODS_NOTES_HADNLE =
        "goods/notes_handle"
    // 添加商品到购物车
    const val GOODS_ADD_CART = "goods/addCart"
    // 修改商品数量
    const val GOODS_HANDLE_CART = "goods/handle_cart"
    // 提交退货/换货
    const val GOODS_REBACK_GOODS_APPLY =
        "goods/reback_goods_apply"
    // 退货理由/类型/范围
    const val GOODS_REBACK_REASON =
        "goods/reback_reason"
    // 提出建议
    const val GOODS_USER_ADVICE = "goods/user_advice"
    // 购物车列表
    const val GOODS_USER_CART = "goods/userCart"
    // 购物车支付
    const val PAYMENT_CARTS_PAY =
        "payment/carts_pay"
    // 门店网络
    const val FIND_STORE =
        "finds/storesNet"
    // 品牌故事
    const val FIND_STORY =
        "finds/brands"
    // 在线报名
    const val FINDS_ONLINE_SIGN =
        "finds/online_sign"
    // 商品资讯
    const val FINDS_GOODS_NEWS =
        "finds/goods_news"
    // 首页
    const val HOME_PAGE_NEW =
        "finds/home_page"
    /**
     * Shop-prefixed counterparts of GOODS_LIST and GET_GOODS_DETAIL, both in the goods module.
     */
    const val GOODS_LIST_NEW =
        "goods/shop_goodsList"
    const val GET_GOODS_DETAIL_NEW =
        "goods/shop_goodsDetail"
    // 发现页状态
    const val FIND_PAGE_STATUS =
        "finds/app_finds_status"
    // 购买须知与FAQ
    const val PURCHASE_NOTES_AND_FAQ =
        "goods/buy_notes"


    // 模块分割 ----------------------------- 商户模块 ----------------------------
    const val SHOPS_SELECT_ITEMS = "admin/shops/selectItems"


    /**
     * Interpolates id with no URL encoding; the id and the fixed extra parameter follow the #, so
     * they form the URI fragment, which the HTTP request does not carry. For id 42 the tail reads
     * News?id=42 plus the fixed parameter.
     */
    fun generateWenShareUrl(id: String): String = "http://app-backend.example/#/News?id=$id&VNK=bee39945"
}
