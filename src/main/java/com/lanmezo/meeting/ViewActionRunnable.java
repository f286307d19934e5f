/*
 * Runnable that holds two views and an int code and, when run, aligns the first view relative to
 * the second through one of two static helpers picked by the code. Both helpers take the views in
 * the same order.
 */
package com.lanmezo.meeting;

import android.view.View;

import com.lanmezo.universal.internal.util.Views;

public final class ViewActionRunnable implements Runnable {
	public final View firstView, secondView;
	public final int action;

	public ViewActionRunnable(View firstView, View secondView, int action) {
		this.action = action;
		this.firstView = firstView;
		this.secondView = secondView;
	}

	@Override
	public final void run() {
		// action 0 aligns through the annotations wrapper, any other value through Views
		switch (action) {
			case 0:
				AdvancedAnnotationsMeetingWrapperImpl
				.alignLayoutToView(firstView, secondView);
				break;
			default:
				Views.alignOver(firstView, secondView);
				break;
		}

	}

}
