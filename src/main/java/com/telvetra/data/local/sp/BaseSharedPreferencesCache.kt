/*
 * Keeps an in-memory copy of one private SharedPreferences file and exposes typed property
 * delegates that read and change that copy, so that subclasses declare stored values as ordinary
 * properties. The constructor loads every stored entry into cacheMap, and each delegate reads from
 * that map using the property's own name as the key. Setting a property changes only the map and
 * records the name in editedKeys, so nothing reaches the file until apply() copies the pending
 * keys into an editor. With a null context there is no file: the map starts empty and apply()
 * writes nothing.
 */
package com.telvetra.data.local.sp

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreference 存储抽象基类
 *
 * eg:
 *
 * 存数据
 * object ProductWrapper : BaseSharedPreferencesCache(context) {
 *     var productName by stringCache("测试数据")
 * }
 *
 * 取数据
 *  ProductWrapper.productName
 *
 * 修改后需调用 apply() 写入
 */


abstract class BaseSharedPreferencesCache(
    context: Context?,
    spName: String? = null
) {

    /**
     * [SharedPreferences]
     */
    val sharedPreference: SharedPreferences? = context?.applicationContext?.getSharedPreferences(
        spName ?: javaClass.name, Context.MODE_PRIVATE
    )

    /**
     * 缓存
     */
    @Suppress("UNCHECKED_CAST")
    val cacheMap: HashMap<String, Any> =
        HashMap((sharedPreference?.all ?: emptyMap<String, Any>()) as Map<String, Any>)

    /**
     * 已修改、待写入的键
     */
    val editedKeys = CopyOnWriteArraySet<String>()

    /**
     * 清除
     */
    fun clear() {
        // Memory and the pending keys are emptied along with the file, so a later apply() cannot
        // write back values that were just removed.
        cacheMap.clear()
        editedKeys.clear()
        sharedPreference?.edit()?.clear()?.apply()
    }

    /**
     * Each factory returns a new delegate that shares this instance's map and pending-key set, so
     * every property of the subclass goes into the same file.
     */
    fun intCache(default: Int = 0): ReadWriteProperty<Any, Int?> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )

    fun booleanCache(default: Boolean = false): ReadWriteProperty<Any, Boolean> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )


    fun floatCache(default: Float = 0f): ReadWriteProperty<Any, Float> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )


    fun longCache(default: Long = 0L): ReadWriteProperty<Any, Long> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )

    fun stringCache(default: String = ""): ReadWriteProperty<Any, String?> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )


    /**
     * Unlike the other factories, the default here must be passed in.
     */
    fun stringSetCache(default: Set<String>): ReadWriteProperty<Any, Set<String>> = DefaultCache(
        default,
        editedKeys,
        cacheMap
    )

    /**
     * 提交修改
     */
    @Synchronized
    fun apply() {
        // Stays null when there is no SharedPreferences, and in that case the whole block is
        // skipped.
        val editor = sharedPreference?.edit()
        editor?.run {
            // Iterating a CopyOnWriteArraySet works on a snapshot, so removing keys inside the
            // loop is allowed.
            for (editedKey in editedKeys) {
                val anyValue = cacheMap[editedKey]
                // The runtime type of the cached value selects the typed put call; any other type
                // throws before the editor is applied.
                @Suppress("UNCHECKED_CAST")
                when (anyValue) {
                    is String -> putString(editedKey, anyValue)
                    is Int -> putInt(editedKey, anyValue)
                    is Long -> putLong(editedKey, anyValue)
                    is Boolean -> putBoolean(editedKey, anyValue)
                    is Float -> putFloat(editedKey, anyValue)
                    is MutableSet<*> -> putStringSet(editedKey, anyValue as MutableSet<String>?)
                    else -> throw Throwable("SP 存储格式 错误")
                }
                // Each key is removed only after it has been put, so a throw leaves it and the
                // keys after it pending.
                editedKeys.remove(editedKey)
            }
            // Inside run the editor is the receiver, so this calls Editor.apply() and not this
            // class's apply().
            apply()
        }
    }


    /**
     * Both accessors are synchronized on the delegate, so one property is guarded but different
     * properties are not guarded against each other.
     */
    private class DefaultCache<T>(
        val default: T,
        val editKeys: CopyOnWriteArraySet<String>,
        val cacheMap: HashMap<String, Any>
    ) : ReadWriteProperty<Any, T> {


        @Synchronized
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            // A missing key gives the default, e.g. a stringCache("x") property that was never
            // stored or set reads "x".
            @Suppress("UNCHECKED_CAST")
            return cacheMap[property.name] as? T ?: default
        }

        @Synchronized
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            editKeys.add(property.name)
            // The map cannot hold null, so setting null stores the default instead, e.g. null on
            // stringCache() becomes "".
            cacheMap[property.name] = (value ?: default) as Any
        }
    }
}
