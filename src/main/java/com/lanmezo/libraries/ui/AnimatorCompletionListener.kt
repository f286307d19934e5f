/*
 * Adapts a lambda to Animator.AnimatorListener so only an animation's end invokes it with that
 * Animator. Start, repeat and cancel do nothing.
 */
package com.lanmezo.libraries.ui

import android.animation.Animator

class AnimatorCompletionListener(private val listener: (Animator) -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        listener(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        // Noop
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Noop
    }

    override fun onAnimationStart(animation: Animator) {
        // Noop
    }
}
