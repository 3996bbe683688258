// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Shows a slice's value, already a percentage, with one decimal and a percent sign. */
public class PercentFormatter {
    /**
     * No thousands grouping, unlike MPAndroidChart.
     */
    private final DecimalFormat format = new DecimalFormat("##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
