/*
 * Binds the fragment_code_scanner layout to typed fields. inflate creates the view tree and hands
 * it to bind, which finds the PreviewView child and wraps the root ConstraintLayout. getRoot() and
 * the root field both refer to the same object. If the camera view is absent, bind throws with the
 * resource name of the missing id.
 */
package com.lanmezo.codescanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.codescanner.R;

public final class FragmentCodeScannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PreviewView cameraView;

    @NonNull
    public final ConstraintLayout root;

    private FragmentCodeScannerBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView cameraView,
                                       @NonNull ConstraintLayout root) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflating with false and then calling addView keeps the returned view as the inflated
        // layout rather than the parent. When attachToParent is true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.fragment_code_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCodeScannerBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block to report its resource name.
        int id;
        missingId: {
            id = R.id.cameraView;
            PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
            if (cameraView == null) {
                break missingId;
            }

            // This cast, like the one passed as rootView, throws ClassCastException unless the
            // given view is a ConstraintLayout.
            ConstraintLayout root = (ConstraintLayout) rootView;

            return new FragmentCodeScannerBinding((ConstraintLayout) rootView, cameraView, root);
        }
        // id still holds the last id that was looked up, and that is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
