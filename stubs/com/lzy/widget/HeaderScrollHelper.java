// Stand-in for HeaderScrollHelper (com.lzy.widget.HeaderScrollHelper, lzy's view-core): only its
// ScrollableContainer interface, which the pages shown under a HeaderViewPager implement.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
