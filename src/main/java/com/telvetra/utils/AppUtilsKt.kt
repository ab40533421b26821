/*
 * Property delegate that builds its value lazily with init and keeps it only behind a
 * SoftReference. After the garbage collector clears it, the next read calls init again.
 */
@file:JvmName("AppUtilsKt")

package com.telvetra.utils

import java.lang.ref.SoftReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 软引用委托类
 */
fun <T> softReference(init: () -> T): ReadOnlyProperty<Any, T> {

    return object : ReadOnlyProperty<Any, T> {
        private var softValue: SoftReference<T>? = null

        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            softValue?.get()?.let {
                return it
            }
            val value = init()
            softValue = SoftReference(value)
            return value
        }
    }
}
