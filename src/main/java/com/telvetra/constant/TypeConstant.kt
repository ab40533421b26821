package com.telvetra.constant

/**
 * Int content-type codes: 1 to 12 run consecutively, then five larger values.
 */
object TypeConstant {

    const val TYPE_OVER_VIEW = 1
    const val TYPE_BFA_CHARTER = 2
    const val TYPE_BOARD_OF_DIRECTOR = 3
    const val TYPE_COUNCIL_OF_ADVISOR = 4
    const val TYPE_INITIAL_COUNTRIES = 5
    const val TYPE_ABOUT_BOAO = 6
    const val TYPE_BULLETIN = 7
    const val TYPE_VIDEO = 8
    const val TYPE_MEMBER = 9
    const val TYPE_MEMBER_SHIP_APPLICATION = 10
    const val TYPE_PARTNER_ACKNOWLEDGEMENT = 11
    const val TYPE_PROJECT_RESEARCH_LIST = 12
    /**
     * The values from here on are multiples of 256 (256, 512, 768, 1024, 1280), well above the 1
     * to 12 range, so they never equal the codes above.
     */
    const val TYPE_BULLETIN_VIDEOS = 512
    const val TYPE_MEMBER_PARTNERS = 768
    const val TYPE_ABOUT_BFA = 256
    const val TYPE_ADDITIONAL = 1280
    const val TYPE_PROJECT_RESEARCH = 1024
}
