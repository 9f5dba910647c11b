// Stand-in for the third-party library class
// com.github.aakira.expandablelayout.ExpandableRelativeLayout, written for this project.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Switches between gone and visible at once, where the library animates.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void toggle() {
        setVisibility(isExpanded() ? GONE : VISIBLE);
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }
}
