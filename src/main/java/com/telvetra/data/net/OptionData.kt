package com.telvetra.data.net

/**
 * One choice of common/getSelectOptions.
 */
class OptionData {
    var code: Int = 0
    var value: String? = null
    var valueEN: String? = null
}
