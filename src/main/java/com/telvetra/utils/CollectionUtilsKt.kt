/*
 * Adds foreach to SparseArray, which passes each stored value in index order and ignores the keys.
 */
@file:JvmName("CollectionUtilsKt")

package com.telvetra.utils

import android.util.SparseArray

fun <E> SparseArray<E>.foreach(each: (value: E) -> Unit) {
        for (i in 0 until size()){
            each(valueAt(i))
        }
    }
