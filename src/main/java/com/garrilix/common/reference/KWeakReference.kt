/*
 * Property delegate that keeps its value only through a WeakReference. Reads return null once the
 * object is collected or after null was assigned, and each assignment replaces the previous
 * reference.
 */
package com.garrilix.common.reference

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 弱引用属性委托：赋 null 时清除
 */
class KWeakReference<T> : ReadWriteProperty<Any?, T?> {

    private var reference: WeakReference<T>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = value?.let { WeakReference(it) }
    }
}
