/*
 * Shows a popup above a highlighted chart entry, reading "label : value MB". The label comes from
 * the axis formatter passed in, so entry x values must be valid indices for it.
 */
package app.club.dailydatausages.chart;

import android.content.Context;
import android.widget.TextView;

import app.club.dailydatausages.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class UsageMarkerView extends MarkerView {
    private TextView contentView;
    private IAxisValueFormatter xFormatter;
    /**
     * Always prints one decimal and requires no integer digit, so 12.345 gives "12.3" and 0.5
     * gives ".5".
     */
    private DecimalFormat valueFormat = new DecimalFormat("###.0");

    public UsageMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);

        contentView = findViewById(R.id.tvContent);
        xFormatter = xAxisValueFormatter;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis is passed as null, and the DateAxisFormatter does not read that argument.
        String xLabel = xFormatter.getFormattedValue(e.getX(), null);
        float y = e.getY();

        contentView.setText(" "+xLabel + " : " + valueFormat.format(y)+" MB");
        // Called after the text is set so the base class lays the view out with the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker above the point, so a 200 by 80 view is drawn from (-100, -80)
        // relative to the entry.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
