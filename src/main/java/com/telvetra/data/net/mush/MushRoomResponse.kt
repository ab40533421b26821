package com.telvetra.data.net.mush

/**
 * finds/home_page reply.
 */
class MushRoomResponse {
    var banner: List<BannerResponse>? = null
    var enter: EnterResponse? = null
    var brand: BrandResponse? = null
    var team: List<TeamResponse>? = null
    var agent: AgentResponse? = null
    var partner: List<PartnerResponse>? = null
}
