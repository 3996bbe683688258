// Stand-in for MPAndroidChart, which is not served here: only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws each slice as a plain arc sized by its share of the sum, with the hole and the centre
 * text; with percent values on, each slice is labelled with its share as the data's formatter
 * gives it.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /**
     * These setters are empty in this stub, so offsets, drag friction, typefaces, the transparent
     * circle, rotation, tap highlighting and label size have no effect, whereas MPAndroidChart
     * applies them.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Highlight[] highlights) {
    }

    public void setEntryLabelTypeface(Typeface typeface) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    /**
     * Draws no legend and no description, which MPAndroidChart draws, even though getLegend and
     * getDescription return objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (data == null || radius <= 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 10);
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = 360f * value / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float textX = cx + (float) Math.cos(middle) * radius * 0.8f;
            float textY = cy + (float) Math.sin(middle) * radius * 0.8f;
            paint.setColor(entryLabelColor);
            String text = set.getEntryForIndex(i).getLabel();
            if (usePercentValues && data.getValueFormatter() != null) {
                text += " " + data.getValueFormatter().getFormattedValue(100f * value / sum);
            }
            canvas.drawText(text, textX, textY, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(centerText.toString(), cx, cy, paint);
        }
    }
}
