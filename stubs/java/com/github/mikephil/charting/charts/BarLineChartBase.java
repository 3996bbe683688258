// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds no data, axes or drawing here, unlike MPAndroidChart's base class.
 */
public abstract class BarLineChartBase<T> extends View {
    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
