package com.telvetra.data.net.mush

/**
 * Company block of finds/home_page.
 */
class EnterResponse {
    var enter_pic: String? = null
    var enter_video_cover: String? = null
    var enter_name: String? = null
    var enter_culture: String? = null
    var enter_video: String? = null
}
