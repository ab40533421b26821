/*
 * Holds one node of a province, city and area tree, with its id, display name and child lists, and
 * looks up a node by id.
 */
package com.telvetra.app.mushroomstreet.mall.address

class AreaBean {
    var id : String? = null
    var item_name : String? = null
    var cities : List<AreaBean>? = null
        private set
    var areas : List<AreaBean>? = null
        private set

    companion object {
        /**
         * Returns null for a null or empty list or id; otherwise returns the first node whose id
         * matches.
         */
        fun find(data : List<AreaBean>?, id : String?) : AreaBean? {
            if (data == null || data.isEmpty())
                return null
            if (id == null || id.isEmpty())
                return null
            data.forEach {
                if (it.id == id)
                    return it
            }
            return null
        }

    }
}
