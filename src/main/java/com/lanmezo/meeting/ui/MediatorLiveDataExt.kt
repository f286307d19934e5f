package com.lanmezo.meeting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Every source emission recombines all four current values; any of the four still holding no value
 * throws on the !! reads.
 */
fun <T, U, V, X, W> MediatorLiveData<T>.addSources(
    liveData: LiveData<U>,
    liveData2: LiveData<V>,
    liveData3: LiveData<X>,
    liveData4: LiveData<W>,
    onChange: (a: U, b: V, c: X, d: W) -> Unit
) {
    // MediatorLiveData only delivers while it has an active observer, so these lambdas stay idle
    // until then.
    addSource(liveData) { a ->
        // value of liveData has changed, and we call again to onChange to transform
        onChange(a, liveData2.value!!, liveData3.value!!, liveData4.value!!)
    }

    addSource(liveData2) { b ->
        // value of liveData2 has changed, and we call again to onChange to transform
        onChange(liveData.value!!, b, liveData3.value!!, liveData4.value!!)
    }

    addSource(liveData3) { c ->
        // value of liveData3 has changed, and we call again to onChange to transform
        onChange(liveData.value!!, liveData2.value!!, c, liveData4.value!!)
    }

    addSource(liveData4) { d ->
        // value of liveData4 has changed, and we call again to onChange to transform
        onChange(liveData.value!!, liveData2.value!!, liveData3.value!!, d)
    }
}
