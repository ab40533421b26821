/*
 * Holds one store entry as nullable strings, coordinates included; the store adapter reads name,
 * detailed address, city and phone.
 */
package com.telvetra.app.mushroomstreet.home.find.bean

class FindStoreBean {

    val address_detail: String? = null
    val area: String? = null
    val city: String? = null
    val id: String? = null
    private val is_public: String? = null
    val latitude: String? = null
    val longitude: String? = null
    val province: String? = null
    val store_name: String? = null
    val store_tel: String? = null

    /**
     * Returns the private is_public string unchanged.
     */
    fun is_public(): String? {
        return is_public
    }
}
