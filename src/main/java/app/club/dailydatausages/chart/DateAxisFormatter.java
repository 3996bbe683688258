/*
 * Turns bar-chart x positions into text labels for an MPAndroidChart axis. The constructor picks a
 * label source from the mode number: a TimeRange list from DateRanges, its own week strings, a
 * table of thirty day strings, or the caller's label list. getFormattedValue later truncates the x
 * value to an int and uses it as an index into that source. The chart argument is not read.
 */
package app.club.dailydatausages.chart;

import android.content.Context;

import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.DateRanges;
import app.club.dailydatausages.e_mod.TimeRange;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DateAxisFormatter implements IAxisValueFormatter {
    /**
     * "dd-MMM" gives a two-digit day and a short month name in the default locale, for example
     * 05-Mar.
     */
    private DateFormat dayFormat = new SimpleDateFormat("dd-MMM");
    private List<TimeRange> ranges;
    /**
     * Index 0 is this week and index 4 is four weeks ago, so mode 2 only accepts x values 0 to 4.
     */
    private String[] weekLabels;  // labels from now going backward
    private String[] dayLabels;
    /**
     * Both switches read this value, so a new mode needs a case in the constructor and in
     * getFormattedValue.
     */
    private int chartMode;
    private String currentLabel;
    /**
     * Read only in mode 6, so it may be null for the other modes.
     */
    private List<String> labels;

    public DateAxisFormatter(BarLineChartBase<?> chart, int mode, List<String> labels, Context context) {
        this.chartMode = mode;
        this.labels = labels;

        weekLabels = new String[]{
                context.getResources()
                        .getString(R.string.this_week),
                context.getResources()
                        .getString(R.string.last_week),
                context.getResources()
                        .getString(R.string.two_week_ago),
                context.getResources()
                        .getString(R.string.three_week_ago),
                context.getResources()
                        .getString(R.string.four_week_ago)
        };

        // Modes 1 to 4 fill ranges, 5 fills dayLabels, and 6 relies on labels. Any other value
        // acts like mode 1 with seven day ranges.
        switch (mode) {
            case 1:
                ranges = DateRanges.getDayRanges(7, context);
                break;
            case 2:
                ranges = DateRanges.getWeekRanges(context);
                break;
            case 3:
                ranges = DateRanges.getMonthRanges(context);
                break;
            case 4:
                ranges = DateRanges.getYearRanges(context);
                break;
            case 5:
                // The calendar steps back one day after each label, so index 0 is today and index
                // 29 is twenty-nine days ago.
                dayLabels = new String[30];
                Calendar c = Calendar.getInstance();
                for (int i = 0; i < 30; i++) {
                    dayLabels[i] = dayFormat.format(c.getTime());
                    c.add(Calendar.DAY_OF_MONTH, -1);
                }
                break;
            case 6:
                break;
            default:
                ranges = DateRanges.getDayRanges(7, context);
                break;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates, so 2.9 reads index 2. A value outside the chosen source's bounds
        // throws.
        switch (chartMode) {
            case 1:
                // Labels longer than five characters keep their first six, so a six-character
                // label is unchanged and "Wednesday" becomes "Wednes".
                if (ranges.get((int)value).getLabel().length()>5){
                    currentLabel = ranges.get((int)value).getLabel().substring(0,6);
                }else {
                    currentLabel = ranges.get((int) value).getLabel();
                }
                break;
            case 2:
                currentLabel = weekLabels[(int) value];
                break;
            case 3:
                currentLabel = ranges.get((int) value).getLabel();
                break;
            case 4:
                currentLabel = ranges.get((int) value).getLabel();
                break;
            case 5:
                currentLabel = dayLabels[(int) value];
                break;
            case 6:
                currentLabel = labels.get((int)value);
                break;
            default:
                if (ranges.get((int)value).getLabel().length()>5){
                    currentLabel = ranges.get((int)value).getLabel().substring(0,6);
                }else {
                    currentLabel = ranges.get((int) value).getLabel();
                }
                break;
        }
        return currentLabel;
    }
}
