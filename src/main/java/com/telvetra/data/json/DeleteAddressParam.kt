package com.telvetra.data.json

/**
 * user/delete_userAddr request.
 */
class DeleteAddressParam {
    var token: String? = null
    var address_id: String? = null
}
