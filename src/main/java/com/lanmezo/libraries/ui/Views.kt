@file:JvmName("Views")

package com.lanmezo.libraries.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CheckResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Replaces any id the view already had, and returns the view so calls can be chained.
 */
fun <V : View> V.generateAndSetId(): V = this.apply {
	id = View.generateViewId()
}


/**
 * The listener removes itself before running the callback, so the runnable runs once, on the first
 * global layout pass after this call.
 */
fun View.onFirstLayout(runnable: () -> Unit) =
	viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			removeOnGlobalLayoutListenerCompat(this)
			runnable()
		}
	})

fun View.removeOnGlobalLayoutListenerCompat(listener: ViewTreeObserver.OnGlobalLayoutListener) {
	viewTreeObserver.removeOnGlobalLayoutListener(listener)
}

fun View.reveal(
	visible: Boolean,
	duration: Long,
	consumer: View.(Boolean) -> Unit = { setVisible(it) },
) {
	if (visible) show(duration, consumer)
	else hide(duration, consumer)
}

fun View.show(
	duration: Long,
	consumer: View.(Boolean) -> Unit = { setVisible(it) },
) {
	// Runs when the view is gone or not fully opaque, so a view that is visible but part-faded is
	// animated back to 1. The consumer is called before the animation so the view is already
	// visible while the alpha rises.
	if (alpha != 1f || visibility != View.VISIBLE) {
		consumer(this, true)
		animate()
			.setListener(null)
			.alpha(1f)
			.setDuration(duration)
	}
}

fun View.hide(
	duration: Long,
	consumer: View.(Boolean) -> Unit = { setVisible(it) },
) {
	// Skips views that are already transparent or not visible. The consumer is called only when
	// the fade ends, so the view stays laid out and visible while it fades to 0.
	if (alpha != 0f && visibility == View.VISIBLE) {
		animate()
			.setListener(AnimatorCompletionListener {
				consumer(this, false)
			})
			.alpha(0f)
			.setDuration(duration)
	}
}

/**
 * Modifies the visibility of this view to either [View.VISIBLE] or
 * [View.GONE].
 *
 * @param visible `true` to make this view visible, or `false` to make it gone
 * @param changeAlpha `true` to change the alpha as well
 *
 * @see [View.VISIBLE]
 * @see [View.GONE]
 */
@JvmOverloads
fun View.setVisible(visible: Boolean, changeAlpha: Boolean = false): View {
	visibility = visible.toVisibility()
	if (changeAlpha) {
		alpha = if (visible) 1f else 0f
	}
	return this
}

/**
 * Modifies the visibility of this view to either [View.INVISIBLE] or
 * [View.VISIBLE].
 *
 * @param invisible `true` to make this view invisible, or `false` to make it visible
 * @param changeAlpha `true` to change the alpha as well
 *
 * @return this view (to allow chaining calls)
 *
 * @see [View.INVISIBLE]
 * @see [View.VISIBLE]
 */
@JvmOverloads
fun View.setInvisible(invisible: Boolean, changeAlpha: Boolean = false): View {
	visibility = invisible.toInvisibility()
	if (changeAlpha) {
		alpha = if (invisible) 0f else 1f
	}
	return this
}

fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

fun Boolean.toInvisibility() = if (this) View.INVISIBLE else View.VISIBLE

/**
 * Returns null, and does nothing, when the parent is missing or is not a ViewGroup.
 */
fun View.removeFromParent() = (this.parent as? ViewGroup)?.removeView(this)

/**
 * Returns an [Observable] that will send a [ViewLayoutSizeChangeEvent] every time
 * the layout of this view changes (i.e. every time it is laid out).
 *
 * The [Observable] returned by this method does *not* support back-pressure.
 *
 * @return an [Observable] that sends a [ViewLayoutSizeChangeEvent] every time
 * the layout of this view changes (i.e. every time it is laid out).
 *
 * @see ViewLayoutSizeChangeEvent
 */
@CheckResult
fun View.layoutSizeChangedEvents(): Observable<ViewLayoutSizeChangeEvent> {
	return ViewLayoutSizeChangeEventObservable(
		this,
	)
}

/**
 * Returns false when called off the main thread. In that case the observer first gets an empty
 * Disposable and then an IllegalStateException naming the current thread, which follows the
 * subscribe-then-error order Rx expects.
 */
fun checkMainThread(observer: Observer<*>): Boolean {
	return if (Looper.myLooper() != Looper.getMainLooper()) {
		observer.onSubscribe(Disposable.empty())
		observer.onError(
			IllegalStateException(
				"Expected to be called on the main thread but was " +
						Thread.currentThread().name,
			),
		)
		false
	} else true
}
