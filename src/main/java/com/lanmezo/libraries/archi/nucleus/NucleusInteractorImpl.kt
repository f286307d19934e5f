package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.UnicastSubject

/**
 * Base interactor: actions go through the reducer built by [reducerConfigurator] into [state].
 *
 * The [Nucleus] is created on the first read of [state], after the subclass is constructed, since
 * [reducerConfigurator] is only set by then. Actions sent before that are buffered and reduced in
 * order once it starts.
 */
abstract class NucleusInteractorImpl<S : Any> private constructor(
    private val initialState: Observable<S>,
    @Suppress("UNUSED_PARAMETER") marker: Unit
) : NucleusInteractor<S>, ClearableInteractor {

    constructor(initialState: S) : this(Observable.just(initialState), Unit)

    constructor(initialState: Observable<S>) : this(initialState, Unit)

    private val actionSubject: Subject<Action> = UnicastSubject.create<Action>().toSerialized()

    override val actions: Observer<Action> = actionSubject

    protected val disposables = CompositeDisposable()

    abstract val reducerConfigurator: NucleusReducerBuilder<S>.() -> Unit

    private val nucleusHolder = lazy {
        Nucleus<S>(
            initialState,
            actionSubject,
            NucleusReducerBuilder<S>().apply(reducerConfigurator).build()
        )
    }

    override val state: Observable<S>
        get() = nucleusHolder.value.state

    override fun clear() {
        disposables.clear()
        if (nucleusHolder.isInitialized()) nucleusHolder.value.clear()
    }
}
