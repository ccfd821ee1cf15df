/*
 * Resolves a screen's view model and binding classes by reflection from its generic superclass,
 * and inflates the binding through its static inflate method.
 */
package com.garrilix.mvvm.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** The type arguments of a BaseDb* screen: its view model (first) and its binding (second). */
@Suppress("UNCHECKED_CAST")
internal fun <T> typeArgument(owner: Any, index: Int): Class<T> {
    var type = owner.javaClass.genericSuperclass
    var cls: Class<*> = owner.javaClass
    // Walks up to the nearest superclass written with type arguments; those arguments must be
    // concrete classes for the cast to succeed.
    while (type !is ParameterizedType) {
        cls = cls.superclass
        type = cls.genericSuperclass
    }
    // inflateBinding then calls the class's static inflate with a null receiver and attachToParent
    // false, so the binding's companion must mark that method @JvmStatic.
    return type.actualTypeArguments[index] as Class<T>
}

/** Inflates a hand-written binding through its static `inflate(LayoutInflater, ViewGroup?, Boolean)`. */
@Suppress("UNCHECKED_CAST")
internal fun <DB : ViewBinding> inflateBinding(owner: Any, inflater: LayoutInflater, parent: ViewGroup?): DB =
    typeArgument<DB>(owner, 1)
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, parent, false) as DB

internal fun <VM : ViewModel> viewModelClass(owner: Any): Class<VM> = typeArgument(owner, 0)
