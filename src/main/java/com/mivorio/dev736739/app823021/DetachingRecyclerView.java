/*
 * A RecyclerView that, once removed from its window, drops its adapter so the adapter and its item
 * views are no longer held by this view.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null with true unregisters the current adapter and removes and recycles the item
        // views it had bound.
        swapAdapter(null, true);
    }
}
