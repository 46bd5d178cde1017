// Stand-in for HeaderViewPager (com.lzy.widget.HeaderViewPager, lzy's view-core): a vertical
// layout of a header above a scrolling part. It scrolls as a plain View (scrollTo); it does not pass
// scrolling between header and container, so the current scrolling container it is given is unused.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
    }
}
