/*
 * View binding for the fragment_webview layout: inflate builds the view tree, and bind looks up
 * seven required children by ID and wraps them with the root in an immutable holder. Callers use
 * inflate when creating the view and bind when the view already exists. Both paths end in bind, so
 * a missing child fails the same way.
 */
package com.lanmezo.openurl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.openurl.R;

public final class FragmentWebviewBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton back;

    @NonNull
    public final AppCompatImageButton close;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ConstraintLayout constraintLayoutBottom;

    @NonNull
    public final AppCompatButton next;

    @NonNull
    public final AppCompatTextView title;

    /**
     * The inflated root itself, exposed only through getRoot rather than as a public field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WebView webView;

    private FragmentWebviewBinding(@NonNull ConstraintLayout constraintLayout,
                                   @NonNull AppCompatButton appCompatButton,
                                   @NonNull AppCompatImageButton appCompatImageButton,
                                   @NonNull ConstraintLayout constraintLayout2,
                                   @NonNull ConstraintLayout constraintLayout3,
                                   @NonNull AppCompatButton appCompatButton2,
                                   @NonNull AppCompatTextView appCompatTextView,
                                   @NonNull WebView webView) {
        this.rootView = constraintLayout;
        this.back = appCompatButton;
        this.close = appCompatImageButton;
        this.constraintLayout = constraintLayout2;
        this.constraintLayoutBottom = constraintLayout3;
        this.next = appCompatButton2;
        this.title = appCompatTextView;
        this.webView = webView;
    }

    @NonNull
    public static FragmentWebviewBinding bind(@NonNull View view) {
        // i holds the ID of the view currently being looked up, so when a lookup returns null the
        // exception below names exactly that view.
        int i = R.id.back;
        // Lookups run in a fixed order and stop at the first miss; for example, if back is found
        // but close is absent, i is R.id.close when control reaches the throw.
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, i);
        if (appCompatButton != null) {
            i = R.id.close;
            AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, i);
            if (appCompatImageButton != null) {
                i = R.id.constraintLayout;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (constraintLayout != null) {
                    i = R.id.constraintLayoutBottom;
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                    if (constraintLayout2 != null) {
                        i = R.id.next;
                        AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(view, i);
                        if (appCompatButton2 != null) {
                            i = R.id.title;
                            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                            if (appCompatTextView != null) {
                                i = R.id.webView;
                                WebView webView = (WebView) ViewBindings.findChildViewById(view, i);
                                if (webView != null) {
                                    // The view passed in must be a ConstraintLayout, otherwise
                                    // this cast throws ClassCastException.
                                    return new FragmentWebviewBinding((ConstraintLayout) view, appCompatButton, appCompatImageButton, constraintLayout, constraintLayout2, appCompatButton2, appCompatTextView, webView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message carries the full resource name
        // resolved from i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, letting a non-null parent supply layout params, then attaches
        // by hand; passing attachToParent true with a null parent throws NullPointerException at
        // addView.
        View inflate = inflater.inflate(R.layout.fragment_webview, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Same object as the view that was given to bind.
        return this.rootView;
    }
}
