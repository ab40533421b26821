package com.telvetra.data.net.mush

/**
 * One team member of finds/home_page.
 */
class TeamResponse {
    var avatar_url: String? = null
    var name: String? = null
    var pos_title: String? = null
}
