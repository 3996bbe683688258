// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Palettes of slice colours, each a few clearly different hues. */
public class ColorTemplate {
    /**
     * Each palette here holds other colours than MPAndroidChart's, and all but MATERIAL_COLORS
     * hold fewer: three or four against the library's five.
     */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0xE5, 0x39, 0x35)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0xAC, 0xC1), Color.rgb(0xFD, 0xD8, 0x35), Color.rgb(0x6D, 0x4C, 0x41)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(0x3F, 0x51, 0xB5), Color.rgb(0x7C, 0xB3, 0x42), Color.rgb(0xF4, 0x51, 0x1E)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0xD8, 0x1B, 0x60), Color.rgb(0x00, 0x89, 0x7B), Color.rgb(0xC0, 0xCA, 0x33)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0x54, 0x6E, 0x7A), Color.rgb(0x5E, 0x35, 0xB1), Color.rgb(0xFF, 0xB3, 0x00)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(0x90, 0xCA, 0xF9), Color.rgb(0xA5, 0xD6, 0xA7), Color.rgb(0xFF, 0xCC, 0x80)};

    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}
