@file:JvmName("ConstraintSet")

package com.lanmezo.libraries.ui

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children

/**
 * Apply ConstraintSet changes to this view.
 *
 */
fun ConstraintLayout.applyConstraints(consumer: ConstraintSet.() -> Unit) {
    // Every descendant needs an id before cloning, because the clone keys constraints by view id.
    ensureIdsHaveBeenSet(this)

    val constraintSet = ConstraintSet()
    constraintSet.clone(this)

    // The consumer edits only the copy; nothing changes on screen until applyTo.
    consumer(constraintSet)

    constraintSet.applyTo(this)
}

fun ConstraintSet.connectBottomToBottom(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.BOTTOM, getIdOrParent(to), ConstraintSet.BOTTOM, margin)
}

fun ConstraintSet.connectBottomToTop(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.BOTTOM, getIdOrParent(to), ConstraintSet.TOP, margin)
}

fun ConstraintSet.connectEndToEnd(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.END, getIdOrParent(to), ConstraintSet.END, margin)
}

fun ConstraintSet.connectEndToStart(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.END, getIdOrParent(to), ConstraintSet.START, margin)
}

fun ConstraintSet.connectStartToEnd(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.START, getIdOrParent(to), ConstraintSet.END, margin)
}

fun ConstraintSet.connectStartToStart(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.START, getIdOrParent(to), ConstraintSet.START, margin)
}

fun ConstraintSet.connectTopToBottom(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.TOP, getIdOrParent(to), ConstraintSet.BOTTOM, margin)
}

fun ConstraintSet.connectTopToTop(from: View, to: View? = null, margin: Int = 0) {
    connect(getIdOrParent(from), ConstraintSet.TOP, getIdOrParent(to), ConstraintSet.TOP, margin)
}

private fun ensureIdsHaveBeenSet(viewGroup: ViewGroup) {
    for (child in viewGroup.children) {
        generateIdIfNotExists(child)

        if (child is ViewGroup) {
            ensureIdsHaveBeenSet(child)
        }
    }
}

/**
 * A null view means the ConstraintLayout itself, so connect helpers default to the parent.
 */
private fun getIdOrParent(view: View?): Int {
    return if (view != null) {
        // Assigns an id when missing so views added after applyConstraints began still resolve.
        generateIdIfNotExists(view).id
    } else {
        ConstraintSet.PARENT_ID
    }
}

/**
 * Specifies that the given [from] view should take up the same space (start, top, end, bottom) as
 * the given [to] view. Or when [to] is null, take up the same space as the [ConstraintLayout]
 * itself.
 *
 * @param from The view to constraint and layout with this [ConstraintSet].
 * @param to The view constraint the layout of [from] to. Or null for view to fill up the
 *        whole [ConstraintLayout].
 */
fun ConstraintSet.layoutOver(from: View, to: View? = null) {
    // Pinning all four edges with zero margin makes from match the bounds of to, or of the parent.
    connectStartToStart(from, to)
    connectTopToTop(from, to)
    connectEndToEnd(from, to)
    connectBottomToBottom(from, to)
}

private fun <V : View> generateIdIfNotExists(view: V): V {
    // Existing ids are kept so constraints already keyed by them stay valid.
    if (view.id == View.NO_ID) {
        view.generateAndSetId()
    }

    return view
}
