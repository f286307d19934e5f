/*
 * Gives a view an outline that is a rounded rectangle over its full bounds, with the corner radius
 * read from the thumbnail radius dimension on each call; needs Android API 21 or later.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.lanmezo.universal.R;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class RoundRectOutlineProvider extends ViewOutlineProvider{

    public RoundRectOutlineProvider() {}

    @Override public void getOutline(View view, Outline outline) {
        final int radius = view.getContext().getResources().getDimensionPixelSize(R.dimen.universal_thumbnail_radius);
        outline.setRoundRect(0,0, view.getWidth(), view.getHeight(), radius);
    }
}
