/*
 * Formats y-axis values as megabytes with one decimal place and digit grouping, so 1234.56 becomes
 * "1,234.6 MB". The number itself is not converted.
 */
package app.club.dailydatausages.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MbAxisFormatter implements IAxisValueFormatter {
    private DecimalFormat mbFormat = new DecimalFormat("###,###,###,##0.0");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mbFormat.format(value)+ " MB";
    }

}
