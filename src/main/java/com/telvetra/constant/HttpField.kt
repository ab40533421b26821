/*
 * Request parameter names for the login name and password fields.
 */
package com.telvetra.constant

object HttpField {
    const val LOGIN_NAME = "login_name"
    const val PASSWORD = "password"
}
