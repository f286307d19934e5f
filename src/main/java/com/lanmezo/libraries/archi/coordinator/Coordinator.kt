package com.lanmezo.libraries.archi.coordinator

import android.content.pm.PackageManager
import java.util.ArrayDeque
import java.util.Deque
import kotlin.reflect.KClass

/**
 * Coordinators form a parent-child hierarchy: a coordinator holds a stack of child coordinators.
 *
 * When release is called on a coordinator, all its children and their children are
 * "recursively released" before its own [onRelease] is called.
 */
abstract class Coordinator<C>(val component: C) {

    /**
     * Newest child sits at the head, so peek returns the most recently attached coordinator.
     */
    private val childrenStack: Deque<Coordinator<*>> = ArrayDeque()

    fun attachCoordinator(coordinator: Coordinator<*>) {
        childrenStack.push(coordinator)
    }

    fun attachTo(coordinator: Coordinator<*>) {
        coordinator.attachCoordinator(this)
    }

    @Suppress("BooleanMethodIsAlwaysInverted", "UNCHECKED_CAST")
    fun backPressed(): Boolean {
        // Only the top child is offered the press, and it recurses down; this coordinator handles
        // it only if that chain declines.
        return childrenStack.peek()?.backPressed() == true || (this is BackPressedListener && this.onBackPressed())
    }

    /**
     * Matches by exact runtime class, so only the first child of that class is released and
     * removed.
     */
    fun detachCoordinator(coordinator: KClass<out Coordinator<*>>) {
        val childCoordinator = findFromKClass(coordinator)
        if (childCoordinator != null) {
            childCoordinator.release()
            childrenStack.removeFirstOccurrence(childCoordinator)
        }
    }

    fun detachFrom(coordinator: Coordinator<*>) {
        coordinator.detachCoordinator(this::class)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Coordinator<*>> findChildCoordinator(type: KClass<T>): T {
        return checkNotNull(findFromKClass(type)) { "Required coordinator is not a child of this coordinator" } as T
    }

    fun <T : Coordinator<*>> isCoordinatorAttached(type: KClass<T>): Boolean = findFromKClass(type) != null

    fun release(): Coordinator<C> {
        // Children are released before this coordinator's own onRelease, depth first.
        childrenStack.forEach { it.release() }
        childrenStack.clear()
        onRelease()
        return this
    }

    /**
     * Offers a permission result to all children and sub-children first, then to self
     * if it implements PermissionListener.
     * If permission result has been consumed somewhere, no other coordinator called.
     *
     * @param requestCode The request code of the permission request
     * @param grantResults The grant results for the corresponding permissions which is
     * [PackageManager.PERMISSION_GRANTED] or [PackageManager.PERMISSION_DENIED]. Never null.
     * @return true if one permission has been handled (consumed)
     */
    fun requestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        // Children are tried newest first; the first one that consumes the result ends the search
        // and this coordinator is never asked.
        return childrenStack.fold(false) { acc, coordinator ->
            val isPermissionConsumedSomewhere =
                acc || coordinator.requestPermissionsResult(requestCode, grantResults)
            if (isPermissionConsumedSomewhere) return true
            isPermissionConsumedSomewhere
        } || this is PermissionListener && onRequestPermissionsResult(
            Permission(
                requestCode,
                determinePermissionState(grantResults)
            )
        )
    }

    /**
     * Similar to Android's lifecycle event onStart.
     */
    abstract fun onStart()

    /**
     * Similar to Android's lifecycle event onStop.
     */
    abstract fun onRelease()

    fun start(): Coordinator<C> {
        onStart()
        return this
    }

    private fun determinePermissionState(grantResults: IntArray): PermissionState {
        // Only the first grant result counts; an empty array is treated as denied.
        return if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionState.GRANTED
        } else PermissionState.DENIED
    }

    private fun findFromKClass(coordinator: KClass<*>): Coordinator<*>? {
        childrenStack.forEach {
            if (it::class == coordinator) {
                return it
            }
        }
        return null
    }
}
