// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
