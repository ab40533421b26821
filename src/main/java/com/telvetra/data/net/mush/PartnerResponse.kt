package com.telvetra.data.net.mush

/**
 * One partner of finds/home_page.
 */
class PartnerResponse {
    var company_pic_url: String? = null
    var company_name: String? = null
    var company_desc: String? = null
}
