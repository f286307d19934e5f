/*
 * Runs a state loop: view actions and command results are merged, Initialization is put first, and
 * the reducer folds them from the initial state into (state, command) pairs. Distinct states are
 * replayed through state, and each new command other than NoCommand is executed so its action
 * feeds back in. Nothing flows until start connects both sources, either from init or by one
 * explicit call.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.observables.ConnectableObservable
import io.reactivex.rxjava3.subjects.PublishSubject

class Nucleus<S : Any>(
    initialState: Single<S>,
    viewActions: Observable<Action>,
    reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
    reducerHook: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
    autoStart: Boolean = true
) {
    constructor(
        initialState: S,
        viewActions: Observable<Action>,
        reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
        hookReducer: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
        autoStart: Boolean = true
    ) : this(Single.just(initialState), viewActions, reducer, hookReducer, autoStart)


    constructor(
        initialState: Observable<S>,
        viewActions: Observable<Action>,
        reducer: (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command>,
        hookReducer: (S, Command, Action, S, Command) -> Unit = { _, _, _, _, _ -> },
        autoStart: Boolean = true
    ) : this(initialState.firstOrError(), viewActions, reducer, hookReducer, autoStart)


    private val disposables = CompositeDisposable()
    // Carries the actions produced by executed commands back into the merged action stream.
    private val cmdActions = PublishSubject.create<Action>()
    private val actions: ConnectableObservable<Action>
    private val store: ConnectableObservable<Pair<S, Command>>
    val state: Observable<S>
    private var isStarted = false

    init {
        // replay buffers every action, so actions emitted while initialState is still pending
        // reach the scan once it subscribes.
        actions = Observable.merge(
            viewActions,
            cmdActions
        ).startWith(Single.just(Initialization)).replay()


        // Each action is reduced into a new (state, command) pair; the hook sees old and new values
        store = initialState.flatMapObservable { s ->
            actions
                .filter { a -> a !is DoNothing }
                .scan(s to NoCommand as Command) { (prev, c), a ->
                    reducer(this, prev to c, a).also { (newS, newC) -> reducerHook(prev, c, a, newS, newC) }
                }
        }.publish()

        // autoConnect(0) subscribes to store before start connects it, so the seed state is not
        // lost; late subscribers get the latest state.
        state = store.map { it.first }
            .distinctUntilChanged()
            .replay(1)
            .autoConnect(0, disposables::add)

        // The same command returned twice in a row runs once; a failing command is dropped instead
        // of ending the loop.
        val disposable = store
            .map { (_, c) -> c }
            .distinctUntilChanged()
            .filter { c -> c != NoCommand }
            .flatMapMaybe { it.execute().toMaybe().onErrorComplete() }
            .subscribe(cmdActions::onNext)
        disposables += disposable
        if (autoStart) start()
    }

    fun start() {
        // isStarted is never reset, so any second call throws, even after clear.
        if (isStarted) throw AlreadyStartedException()
        disposables += actions.connect()
        disposables += store.connect()
        isStarted = true
    }

    // Disposes the connections and the command subscription; start cannot run again afterwards.
    fun clear() = disposables.clear()

}
