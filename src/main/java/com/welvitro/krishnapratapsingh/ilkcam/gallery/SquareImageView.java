/*
 * ImageView that always reports a height equal to its measured width, so cells in a grid stay
 * square whatever the image's aspect ratio.
 */
package com.welvitro.krishnapratapsingh.ilkcam.gallery;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth returns this pass's width; for example, a
        // 360px-wide cell is then set to 360x360.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();

        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
