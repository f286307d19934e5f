package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single
import kotlin.reflect.KClass

/**
 * Collects, per action class, how the reducer changes state and which command it produces. The
 * first registration whose class matches an action wins; an action without one keeps the state and
 * issues no command.
 */
class NucleusReducerBuilder<S : Any> {

    private val reducers = mutableListOf<Pair<KClass<out Action>, S.(Action) -> Pair<S, Command>>>()

    @Suppress("UNCHECKED_CAST")
    fun <A : Action> changesBoth(action: KClass<A>, reducer: S.(A) -> Pair<S, Command>) {
        reducers += action to { a: Action -> reducer(this, a as A) }
    }

    fun <A : Action> changesState(action: KClass<A>, reducer: S.(A) -> S) =
        changesBoth(action) { reducer(this, it) to NoCommand }

    fun <A : Action> changesCommand(action: KClass<A>, reducer: S.(A) -> Command) =
        changesBoth(action) { this to reducer(this, it) }

    /**
     * Runs [effect] once per action. Each action gets its own command object, so that the
     * distinct-command filter of [Nucleus] does not swallow a repeated action.
     */
    fun <A : Action> executesSimpleCommand(action: KClass<A>, effect: S.(A) -> Unit) =
        changesCommand(action) { a -> SimpleCommand { effect(this, a) } }

    @JvmName("changesStateOf")
    fun <A : Action> KClass<A>.changesState(reducer: S.(A) -> S) = changesState(this, reducer)

    @JvmName("changesBothOf")
    fun <A : Action> KClass<A>.changesBoth(reducer: S.(A) -> Pair<S, Command>) = changesBoth(this, reducer)

    @JvmName("changesCommandOf")
    fun <A : Action> KClass<A>.changesCommand(reducer: S.(A) -> Command) = changesCommand(this, reducer)

    @JvmName("executesSimpleCommandOf")
    fun <A : Action> KClass<A>.executesSimpleCommand(effect: S.(A) -> Unit) = executesSimpleCommand(this, effect)

    inline fun <reified A : Action> changesState(noinline reducer: S.(A) -> S) = changesState(A::class, reducer)

    inline fun <reified A : Action> changesBoth(noinline reducer: S.(A) -> Pair<S, Command>) = changesBoth(A::class, reducer)

    inline fun <reified A : Action> changesCommand(noinline reducer: S.(A) -> Command) = changesCommand(A::class, reducer)

    inline fun <reified A : Action> executesSimpleCommand(noinline effect: S.(A) -> Unit) =
        executesSimpleCommand(A::class, effect)

    fun build(): (Nucleus<S>, Pair<S, Command>, Action) -> Pair<S, Command> {
        val registered = reducers.toList()
        return { _, (state, _), action ->
            registered.firstOrNull { (type, _) -> type.isInstance(action) }
                ?.let { (_, reducer) -> reducer(state, action) }
                ?: (state to NoCommand)
        }
    }

    private class SimpleCommand(private val effect: () -> Unit) : Command {
        override fun execute(): Single<Action> = Single.fromCallable {
            effect()
            DoNothing
        }
    }
}
