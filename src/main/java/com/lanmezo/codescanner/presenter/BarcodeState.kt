/*
 * Carries the detected barcodes and the x and y factors that scale their boxes onto the view.
 */
package com.lanmezo.codescanner.presenter

import com.google.mlkit.vision.barcode.common.Barcode

data class BarcodeState(val barcodes: List<Barcode>, val scaleX: Float, val scaleY: Float)
