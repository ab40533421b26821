/*
 * Holds one review record whose fields are all nullable and can only be assigned inside the class.
 * AssessAdapter reads avatar_url, nickname, create_time, comments and comment_pics_url.
 */
package com.telvetra.app.mushroomstreet.mall.assess

class AssessBean {
    var id: String? = null
        private set
    var order_id: String? = null
        private set
    var goods_id: String? = null
        private set

    //评论图片
    var comment_pics: String? = null
        private set

    //评论内容
    var comments: String? = null
        private set

    //创建时间
    var create_time: String? = null
        private set
    var goods_name: String? = null
        private set

    //规格： 黑色
    var goods_num: String? = null
        private set

    //头像
    var user_avatar: String? = null
        private set

    //评价图片列表
    var comment_pics_url: List<String>? = null
        private set

    //头像地址
    var avatar_url: String? = null
        private set

    //昵称
    var nickname: String? = null
        private set
}
