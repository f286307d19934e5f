/*
 * Contract exposing a parent ViewGroup as a read-only property.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.view.ViewGroup

interface AnnotationDrawerView {
    val parentView : ViewGroup
}
