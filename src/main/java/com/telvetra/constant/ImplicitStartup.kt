/*
 * Holds compile-time string constants in a singleton object, including one URI string.
 */
package com.telvetra.constant

object ImplicitStartup {
    const val LOGIN = "login://mogu.app/"
    const val MESSAGE_ACTIVITY = ""
}
