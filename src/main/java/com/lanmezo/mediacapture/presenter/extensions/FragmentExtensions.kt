package com.lanmezo.mediacapture.presenter.extensions

import androidx.fragment.app.Fragment

import com.lanmezo.mediacapture.presenter.MediaCaptureFragment

// The MediaCaptureFragment itself, or an ancestor up to two levels above it
val Fragment.viewModelOwner: Fragment
    get() = if (this is MediaCaptureFragment) {
        this
    } else {
        // requireParentFragment throws IllegalStateException when there is no parent, so this
        // getter must only be used on fragments nested in a MediaCaptureFragment.
        val parent = requireParentFragment()
        if (parent is MediaCaptureFragment) {
            parent
        } else {
            // The grandparent is returned unchecked, so a fragment nested three or more levels
            // deep gets the wrong owner.
            parent.requireParentFragment()
        }
    }
