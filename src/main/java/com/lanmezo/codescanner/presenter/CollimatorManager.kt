/*
 * Keeps one clickable overlay view for each distinct barcode raw value inside a ConstraintLayout
 * and positions each one from every BarcodeState. Views missing from the latest list are hidden.
 * Views are created lazily and cached in a map. They are hidden but never removed, and a tap
 * reports the raw value to resultListner.
 */
package com.lanmezo.codescanner.presenter

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.codescanner.presenter.views.CollimatorView

class CollimatorManager(private val context: Context, private val root: ConstraintLayout) {
    /**
     * The map is keyed by raw value, so two barcodes with the same value share one view. A null
     * value maps to an empty key, and the later barcode's position wins.
     */
    private val collimatorViews: MutableMap<String, CollimatorView> = mutableMapOf()

    var resultListner: ((String) -> Unit)? = null;

    private fun newCollimatorView(rawValue: String): CollimatorView {
        val collimatorView = CollimatorView(context).apply { setText(rawValue) }
        collimatorView.setOnClickListener { resultListner?.invoke(rawValue) }
        root.addView(collimatorView)
        collimatorViews[rawValue] = collimatorView
        return collimatorView
    }

    fun onBarcodeListChange(barcodeState: BarcodeState) {
        val displayedviews = mutableListOf<CollimatorView>()
        if (barcodeState.barcodes.isNotEmpty()) {
                barcodeState.barcodes.forEach { barcode ->
                    val collimatorView = collimatorViews[barcode.rawValue.orEmpty()] ?: newCollimatorView(barcode.rawValue.orEmpty())

                    // Left, top, width and height are all scaled, and a
                    // missing bounding box gives zero.
                    collimatorView.setPosition(
                        (barcode.boundingBox?.left?.toFloat() ?: 0F) * barcodeState.scaleX,
                        (barcode.boundingBox?.top?.toFloat() ?: 0F) * barcodeState.scaleY,
                        ((barcode.boundingBox?.width()?:0) * barcodeState.scaleX).toInt(),
                        ((barcode.boundingBox?.height()?:0)  * barcodeState.scaleY).toInt()
                    )

                    displayedviews.add(collimatorView)
                }

            // Each cached view is checked by reference against the views placed in this pass.
            // Those views are shown and brought to the front, and the rest are hidden.
            collimatorViews.forEach { (_, collimatorView) ->
                if (!displayedviews.contains(collimatorView)) {
                    collimatorView.visibility = View.GONE
                }
                else {
                    collimatorView.visibility = View.VISIBLE
                    collimatorView.bringToFront()
                }

            }

        } else {
            // An empty barcode list hides every cached view.
            collimatorViews.forEach { (_, collimatorView) -> collimatorView.visibility = View.GONE }
        }
    }

    companion object {
        /**
         * This static entry point forwards to the same listener as a direct click and ignores the
         * view argument.
         */
        @JvmStatic
        fun onCollimatorClicked(manager: CollimatorManager, rawValue: String, @Suppress("UNUSED_PARAMETER") view: View) {
            manager.resultListner?.invoke(rawValue)
        }
    }
}
