/*
 * Overlay that inflates the collimator layout into itself and lets callers position it, size its
 * collimator box and set its value label.
 */
package com.lanmezo.codescanner.presenter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.codescanner.R
import com.lanmezo.codescanner.databinding.ViewCollimatorBinding

internal class CollimatorView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Moves the view to (x, y) and resizes the box to w by h. When the label is wider than w, x
     * shifts left by half the excess using integer division: a label width of 301 with w 200 gives
     * x − 50. The label's width is 0 before layout, so no shift happens then.
     */
    fun setPosition(x: Float, y: Float, w: Int, h: Int) {
        var adjustedX = x
        if (binding.value.width > w) {
            adjustedX -= ((binding.value.width - w) / 2).toFloat()
        }
        translationX = adjustedX
        translationY = y
        binding.collimator.also {
            val layoutParams = it.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            it.layoutParams = layoutParams
        }
    }

    fun setText(value: String) {
        binding.value.text = value
    }

    /**
     * Every constructor calls this, so binding is set before setPosition or setText can use it.
     */
    private fun init() {
        View.inflate(context, R.layout.view_collimator, this)
        binding = ViewCollimatorBinding.bind(this)
    }

    private lateinit var binding: ViewCollimatorBinding
}
