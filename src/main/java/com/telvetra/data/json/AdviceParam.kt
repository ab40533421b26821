package com.telvetra.data.json

/**
 * goods/user_advice request; advice_type "1" suggestion, "2" bug.
 */
class AdviceParam {
    var token: String? = null
    var advice_txt: String? = null
    var advice_type: String? = null
}
