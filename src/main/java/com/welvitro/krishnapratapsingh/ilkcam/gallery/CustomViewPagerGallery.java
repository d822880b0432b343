/*
 * Adds no behaviour to ViewPager; the two-argument constructor is the one that layout inflation
 * calls, which lets XML declare this class by name.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the full-screen gallery layout.
 */
public class CustomViewPagerGallery extends ViewPager {

    public CustomViewPagerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
