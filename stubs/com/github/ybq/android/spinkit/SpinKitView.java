/*
 * Stand-in for the SpinKit library's SpinKitView, which no registry serves: a plain indeterminate
 * progress view for layouts.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Draws a plain ProgressBar spinner and ignores the SpinKit_Style and SpinKit_Color attributes,
 * which the library reads.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
