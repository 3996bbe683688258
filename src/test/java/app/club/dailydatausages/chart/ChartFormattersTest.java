/*
 * Tests the chart formatters. DateAxisFormatter turns an x index into a label that depends on its
 * mode. MbAxisFormatter formats megabyte values. UsageMarkerView uses a DateAxisFormatter for its
 * label text and places itself centred above the point.
 */
package app.club.dailydatausages.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.club.dailydatausages.R;

@RunWith(RobolectricTestRunner.class)
public class ChartFormattersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The label list is used only by mode 6 in these cases; the other modes derive their label
     * from the index and the current date.
     */
    private String label(int mode, float value) {
        return new DateAxisFormatter(null, mode, List.of("Alpha", "Beta"), context).getFormattedValue(value, null);
    }

    @Test
    public void eachDateAxisModeLabelsItsIndex() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("Today", label(1, 0));
        // 1.7 gives the label for index 1, so fractional x values are truncated, not rounded.
        // substring(0, 6) keeps just the dd-MMM part of the date.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime()).substring(0, 6), label(1, 1.7f));
        assertEquals("Last week", label(2, 1));
        assertEquals(Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), label(3, 0));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), label(4, 1));
        assertEquals(new SimpleDateFormat("dd-MMM").format(yesterday.getTime()), label(5, 1));
        assertEquals("Beta", label(6, 1));
        // Mode 9 still labels index 0 as Today.
        assertEquals("Today", label(9, 0));
    }

    @Test
    public void mbAxisRoundsToOneDecimalWithGrouping() {
        // 1234.56 is rounded to one decimal, 1234.6, and grouped with a comma, which assumes the
        // default locale uses English separators.
        assertEquals("1,234.6 MB", new MbAxisFormatter().getFormattedValue(1234.56f, null));
    }

    @Test
    public void markerShowsTheEntrysLabelAndMegabytes() {
        UsageMarkerView marker = new UsageMarkerView(context, new DateAxisFormatter(null, 6, List.of("Alpha"), context));
        marker.refreshContent(new Entry(0, 0.5f), null);
        // 0.5 is shown as .5 with no leading zero, and the label is padded with spaces on both
        // sides.
        assertEquals(" Alpha : .5 MB", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
        MPPointF offset = marker.getOffset();
        // The offset centres the marker on the point horizontally and puts it entirely above: a
        // 100 by 40 marker gives (-50, -40).
        assertEquals(-(marker.getWidth() / 2), offset.x, 0);
        assertEquals(-marker.getHeight(), offset.y, 0);
    }
}
