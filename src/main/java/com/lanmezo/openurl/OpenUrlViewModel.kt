/*
 * Holds a page title and back/forward availability as LiveData. Each update method uses postValue,
 * so it may be called off the main thread, and observers get only the latest value posted.
 */
package com.lanmezo.openurl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OpenUrlViewModel : ViewModel() {
    /**
     * Has no initial value, unlike the two flags, which start false, so title observers receive
     * nothing until the first update.
     */
    private val _title = MutableLiveData<String>()
    private val _canGoBack = MutableLiveData(false)
    private val _canGoForward = MutableLiveData(false)

    val title: MutableLiveData<String> get() = _title
    val canGoBack: MutableLiveData<Boolean> get() =_canGoBack
    val canGoForward: MutableLiveData<Boolean> get() = _canGoForward

    fun updateTitle(title: String) {
        _title.postValue(title)
    }

    fun updateCanGoBack(canGoBack: Boolean) {
        _canGoBack.postValue(canGoBack)
    }

    fun updateCanGoForward(canGoForward: Boolean) {
        _canGoForward.postValue(canGoForward)
    }
}
