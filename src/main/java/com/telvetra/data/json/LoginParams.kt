package com.telvetra.data.json

/**
 * Login fields remembered by LoginSharedPreference.
 */
class LoginParams(val login_name: String?, val password: String?)
