/*
 * Adapts a lambda to Animator.AnimatorListener so only an animation's start invokes it with that
 * Animator. End, repeat and cancel do nothing.
 */
package com.lanmezo.libraries.ui

import android.animation.Animator

class AnimatorInitiationListener(private val listener: (Animator) -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        listener(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        // Noop
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Noop
    }

    override fun onAnimationEnd(animation: Animator) {
        // Noop
    }
}
