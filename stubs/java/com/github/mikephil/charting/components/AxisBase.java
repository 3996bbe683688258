// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.components;

/**
 * Empty here; MPAndroidChart's AxisBase carries the axis settings.
 */
public class AxisBase {
}
