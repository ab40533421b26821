/*
 * Two-letter ISO 639-1 codes for Chinese and English.
 */
package com.telvetra.constant

object LanguageConstant {
    const val CHINESE = "zh"
    const val ENGLISH = "en"
}
