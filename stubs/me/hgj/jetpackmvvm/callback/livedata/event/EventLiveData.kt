// Stand-in for JetpackMvvm's EventLiveData (me.hgj.jetpackmvvm): a LiveData whose fragment observers get only values set after they observe.
package me.hgj.jetpackmvvm.callback.livedata.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class EventLiveData<T> : MutableLiveData<T>() {

    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        var skipStale = value != null
        observe(fragment.viewLifecycleOwner) { if (skipStale) skipStale = false else observer.onChanged(it) }
    }
}
