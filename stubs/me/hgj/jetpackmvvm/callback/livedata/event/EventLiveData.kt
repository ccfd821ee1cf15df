// Stand-in for JetpackMvvm's EventLiveData (me.hgj.jetpackmvvm): a LiveData that fragments observe for their view's lifetime,
// starting with the value it already holds (the tool page draws the battery from it as it opens).
package me.hgj.jetpackmvvm.callback.livedata.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class EventLiveData<T> : MutableLiveData<T>() {

    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        observe(fragment.viewLifecycleOwner, observer)
    }
}
