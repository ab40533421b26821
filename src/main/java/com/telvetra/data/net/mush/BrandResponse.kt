package com.telvetra.data.net.mush

/**
 * Brand block of finds/home_page.
 */
class BrandResponse {
    var brand_video_cover: String? = null
    var brand_name: String? = null
    var brand_story: String? = null
    var brand_video: String? = null
}
