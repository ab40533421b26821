// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: a small working replacement, not the library.
package com.chad.library.adapter.base.entity

/** A row that picks its layout by type; a Kotlin property so Kotlin beans can `override val itemType`. */
interface MultiItemEntity {
    val itemType: Int
}
