// Stand-in for androidx.compose.runtime (Compose runtime): composables run once, as plain functions, with plain state holders.
package androidx.compose.runtime

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

@RequiresOptIn
annotation class InternalComposeApi

/**
 * One composition: the view that receives the Android views the composables create, the lifecycle owner the
 * observed LiveData follow, and the coroutine scope of the effects (cancelled when the view is detached).
 */
class Composer(val host: ViewGroup, val lifecycleOwner: LifecycleOwner?) {

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var groups = 0
    private val remembered = ArrayList<Any?>()

    fun compose(content: () -> Unit) {
        val outer = current.get()
        current.set(this)
        try {
            content()
        } finally {
            current.set(outer)
        }
    }

    fun dispose() = scope.cancel()

    fun startReplaceableGroup(key: Int) {
        groups++
    }

    fun endReplaceableGroup() {
        groups--
    }

    fun endNode() {
    }

    fun enableReusing() {
    }

    // The composition runs once, so no slot holds a value from an earlier pass.
    fun rememberedValue(): Any? = Empty

    fun updateRememberedValue(value: Any?) {
        remembered.add(value)
    }

    fun <T> consume(key: CompositionLocal<T>): T = key.valueIn(this)

    companion object {
        val Empty = Any()
        internal val current = ThreadLocal<Composer?>()
    }
}

val currentComposer: Composer
    get() = Composer.current.get() ?: error("Composable called outside a composition")

/**
 * Always false; Compose reports whether composition tracing is running.
 */
fun isTraceInProgress(): Boolean = false

open class CompositionLocal<T>(private val value: (Composer) -> T) {
    internal fun valueIn(composer: Composer): T = value(composer)

    val current: T
        get() = currentComposer.consume(this)
}

class CompositionScopedCoroutineScopeCanceller(val coroutineScope: CoroutineScope)

class Updater<T>(val composer: Composer) {
    // No node tree is built here, so there is no node to set the value on.
    fun <V> set(value: V, block: T.(V) -> Unit) {
    }
}

class SkippableUpdater<T>(val composer: Composer)

interface State<out T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
}

private class PlainState<T>(@Volatile override var value: T) : MutableState<T>

/**
 * Writes to this state start no recomposition, unlike Compose, which recomposes the readers.
 */
fun <T> mutableStateOf(value: T): MutableState<T> = PlainState(value)

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
    this.value = value
}

inline fun <T> remember(calculation: () -> T): T = calculation()

/**
 * The key is ignored and the calculation runs on every call; Compose keeps the result until the
 * key changes.
 */
inline fun <T> remember(key1: Any?, calculation: () -> T): T = calculation()

fun rememberCoroutineScope(): CoroutineScope = currentComposer.scope

/**
 * Both keys are ignored. Compose restarts the effect when a key changes and cancels it when it
 * leaves the composition. Here it runs until the scope is cancelled.
 */
fun LaunchedEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit) {
    currentComposer.scope.launch(block = block)
}
