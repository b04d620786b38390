/*
 * Offers only the inflation constructor, so it is built from a layout and keeps ViewPager's
 * behaviour unchanged.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager (R.id.pager of photo_main).
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
