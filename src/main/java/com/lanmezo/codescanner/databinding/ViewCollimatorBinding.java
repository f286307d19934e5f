/*
 * Binds the view_collimator layout. inflate creates the tree, and bind finds the collimator view
 * and the MaterialTextView named value under the root ConstraintLayout. Lookups run in order,
 * collimator then value, and the first one that fails stops the search. getRoot returns the
 * ConstraintLayout the binding was built from.
 */
package com.lanmezo.codescanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.lanmezo.codescanner.R;

public final class ViewCollimatorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View collimator;

    @NonNull
    public final MaterialTextView value;

    private ViewCollimatorBinding(@NonNull ConstraintLayout rootView, @NonNull View collimator,
                                  @NonNull MaterialTextView value) {
        this.rootView = rootView;
        this.collimator = collimator;
        this.value = value;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCollimatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCollimatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_collimator, parent, false);
        // parent must be non-null when attachToParent is true, because the inflated view is added
        // to it by hand.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCollimatorBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block to report its resource name.
        int id;
        missingId: {
            id = R.id.collimator;
            View collimator = ViewBindings.findChildViewById(rootView, id);
            if (collimator == null) {
                break missingId;
            }

            // id is reassigned before each lookup so that the failure path reports the view that
            // was actually missing. For example, if collimator exists but value does not, the
            // exception names the value id.
            id = R.id.value;
            MaterialTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // both children were found.
            return new ViewCollimatorBinding((ConstraintLayout) rootView, collimator, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carries the full resource name, so the message shows which layout
        // id was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
