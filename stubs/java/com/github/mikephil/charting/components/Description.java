// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.components;

/** The chart's description line, which the stand-in chart never draws. */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
