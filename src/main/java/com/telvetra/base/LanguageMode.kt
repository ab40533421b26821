package com.telvetra.base

import com.telvetra.constant.LanguageConstant
import com.telvetra.data.local.sp.LanguagePreference

object LanguageMode {
    @JvmStatic
    fun isChineseMode(): Boolean = LanguagePreference.readLanguageMode() == LanguageConstant.CHINESE
}
