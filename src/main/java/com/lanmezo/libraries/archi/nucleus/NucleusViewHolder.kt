package com.lanmezo.libraries.archi.nucleus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.lanmezo.libraries.rx.relay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

/**
 * Binds an interactor to a view inflated from [layout]: states are rendered on the main thread and
 * the [dispatcher] streams are sent as actions, while the view is on [rootView].
 *
 * The content view is inflated at construction (with [rootView]'s layout params, not attached), so
 * subclasses can look up their views in property initialisers.
 */
abstract class NucleusViewHolder<V : View, S : Any>(
    protected val rootView: ViewGroup,
    @LayoutRes layout: Int,
    protected val interactor: NucleusInteractor<S>
) {

    @Suppress("UNCHECKED_CAST")
    val contentView: V = LayoutInflater.from(rootView.context).inflate(layout, rootView, false) as V

    abstract val render: (S) -> Unit

    open val dispatcher: List<Observable<Action>> = emptyList()

    private val disposables = CompositeDisposable()

    fun <T : View> findViewById(@IdRes id: Int): T = contentView.findViewById(id)

    /**
     * Called before the content view is added to the root view.
     */
    open fun buildContentView() {
    }

    fun addOnRootView() {
        buildContentView()
        rootView.addView(contentView)
        interactor.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
            .addTo(disposables)
        dispatcher.forEach { it.relay(interactor.actions).addTo(disposables) }
    }

    fun removeFromRootView() {
        disposables.clear()
        rootView.removeView(contentView)
    }
}

/**
 * Gathers the view's action streams, typed as plain actions.
 */
fun dispatch(vararg o: Observable<out Action>): List<Observable<Action>> =
    o.map { it.cast(Action::class.java) }
