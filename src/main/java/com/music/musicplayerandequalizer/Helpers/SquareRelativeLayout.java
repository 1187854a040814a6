/*
 * Makes a RelativeLayout square with its side set by the smaller offered dimension, by passing one
 * measure spec as both width and height to the parent measure.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Set a square layout on the smaller side. An unspecified height takes the width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)) {
            // E.g. width 300 and height 400 measure 300 by 300; with an unspecified height the
            // width spec is used whatever its size.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // E.g. width 500 and height 400 measure 400 by 400.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
