/*
 * View binding for the fragment_video_preview layout. bind finds the close button and the
 * RotationSafeVideoPreview by id inside a given root and fails if either is absent. inflate builds
 * the layout and then binds it. The root must be a ConstraintLayout.
 */
package com.lanmezo.videopreview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.videopreview.R;
import com.lanmezo.videopreview.RotationSafeVideoPreview;

public final class FragmentVideoPreviewBinding implements ViewBinding {
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RotationSafeVideoPreview videoView;

    private FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton, @NonNull RotationSafeVideoPreview videoView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.videoView = videoView;
    }

    @NonNull
    public static FragmentVideoPreviewBinding bind(@NonNull View view) {
        // id always holds the id of the last lookup tried, so the exception below names whichever
        // required view was not found.
        int id = R.id.closeButton;
        ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = R.id.videoView;
            RotationSafeVideoPreview videoView = (RotationSafeVideoPreview) ViewBindings.findChildViewById(view, id);
            if (videoView != null) {
                // The root view is cast to ConstraintLayout, so a root of any other type throws
                // ClassCastException.
                return new FragmentVideoPreviewBinding((ConstraintLayout) view, closeButton, videoView);
            }
        }
        // Reached when either lookup returns null. The message includes the full resource name of
        // the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, then added by hand when asked. parent must not
        // be null when attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
