/*
 * Adds nothing to ViewPager; the constructor only forwards the layout attributes.
 */
package com.telmemex.corvette.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
