// Stand-in for androidx.compose.runtime.livedata (Compose runtime-livedata): a state that follows the LiveData.
package androidx.compose.runtime.livedata

import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData

fun <T> LiveData<T>.observeAsState(): State<T?> {
    val state = mutableStateOf(value)
    // With no owner the state never updates; Compose always observes with its LocalLifecycleOwner.
    currentComposer.lifecycleOwner?.let { owner -> observe(owner) { state.value = it } }
    return state
}
