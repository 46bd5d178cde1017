/*
 * Keeps a view's height equal to the bottom edge of the window's visible display frame, and
 * updates it on every global layout pass. For example, if the visible bottom drops from 1920 to
 * 1100, the height is set to 1100 and layout is requested. The fitter is reachable only through
 * its listener, so attach returns nothing.
 */
package com.valsanor.pptedu.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WindowHeightFitter {

    private View target;
    private int lastHeight;
    private ViewGroup.LayoutParams layoutParams;

    private WindowHeightFitter(View view) {
        this.target = view;
        this.target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });
        // Layout params are captured once, so the view must already have params when attach is
        // called.
        layoutParams = this.target.getLayoutParams();
    }

    private void adjustHeight() {
        int currentHeight = getVisibleBottom();
        // requestLayout starts another global layout pass. Comparing with lastHeight stops that
        // pass from resizing the view again.
        if (currentHeight != lastHeight) {
            layoutParams.height = currentHeight;
            target.requestLayout();
            lastHeight = currentHeight;
        }
    }

    public static void attach(View view) {
        new WindowHeightFitter(view);
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        target.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
