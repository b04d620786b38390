/*
 * Converts the dp space to pixels once and gives every cell the same inset on all four sides.
 * Neighbouring cells therefore sum to the full space, while the outer edges get only half of it.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps a space, given in dp, between the cells of a list or grid: half of it on each side of
 * every cell.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpaceItemDecoration(Context context, float dp) {
        // The cast drops the fraction before halving. Example: 8 dp at density 2 gives 16 px, so 8
        // px per side. 3 dp at density 1.5 gives 4.5 px, cast to 4, then 2 px per side.
        halfSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
