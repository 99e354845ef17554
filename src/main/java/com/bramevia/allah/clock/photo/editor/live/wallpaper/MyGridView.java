/*
 * A GridView that, once expanded, measures itself with a height limit of the largest size a
 * measure spec can encode, so it reports the full height of all its rows rather than the height
 * its parent offers. It then writes that height into its own layout params.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
    /**
     * Starts false, so the grid measures like a plain GridView until setExpanded(true) is called.
     */
    boolean expanded = false;


    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint
            // (the largest size a measure spec can carry).
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Requires layout params to exist, meaning the view has been added to a parent;
            // without them getLayoutParams returns null.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The flag is only read in onMeasure, so the change shows on the next measure pass; this
     * setter does not request one.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
