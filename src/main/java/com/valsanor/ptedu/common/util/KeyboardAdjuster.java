/*
 * Keeps a view's height equal to the bottom of the window's visible display frame, so the view
 * shrinks when the lower part of the window is covered. attach registers a global layout listener
 * on the view; on each layout pass the listener reads the frame and, only if the bottom changed,
 * writes the new height into the view's layout params.
 */
package com.valsanor.ptedu.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardAdjuster {

	private View targetView;
	private int lastHeight;
	private ViewGroup.LayoutParams layoutParams;

	private KeyboardAdjuster(View target) {
		this.targetView = target;
		this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				KeyboardAdjuster.this.adjustHeight();
			}
		});
		this.layoutParams = targetView.getLayoutParams();
	}

	private void adjustHeight() {
		int height = getVisibleBottom();
		// lastHeight starts at 0, so the first pass always applies. Equal values are skipped so
		// that requestLayout does not keep triggering further passes. Example: the bottom falls
		// from 1920 to 1100, so the height becomes 1100 once.
		if (height != lastHeight) {
			layoutParams.height = height;
			targetView.requestLayout();
			this.lastHeight = height;
		}
	}
	
	public static void attach(View target){
		new KeyboardAdjuster(target);
	}

	private int getVisibleBottom() {
		Rect r = new Rect();
		targetView.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
