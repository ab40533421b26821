package com.telvetra.data.json

/**
 * finds/online_sign request.
 */
class RegistrationOnlineParam {
    var token: String? = null
    var address: String? = null
    var mobile_phone: String? = null
    var email: String? = null
    var name: String? = null
    var sign_text: String? = null
}
