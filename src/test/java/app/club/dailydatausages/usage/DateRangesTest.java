/*
 * Tests the DateRanges factories. It checks the size of each list, its closing Total entry, the
 * labels, and the exact minute each window starts and ends. Expected values come from the current
 * time: at() prints a calendar to the minute, and day() prints a date a number of days back with a
 * given time. The assertions show that the day windows are padded to 23:59 of the day before and
 * 00:01 of the day after, while the month and year windows have their own bounds.
 */
package app.club.dailydatausages.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.club.dailydatausages.e_mod.TimeRange;

@RunWith(RobolectricTestRunner.class)
public class DateRangesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String at(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime());
    }

    /**
     * The date is moved back by daysAgo, so a negative value looks forward: day(-1, ...) is
     * tomorrow.
     */
    private static String day(int daysAgo, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()) + " " + time;
    }

    @Test
    public void listsHaveTheirCountsAndEndWithATotalOverAllRanges() {
        List<TimeRange> week = DateRanges.getDayRanges(7, context);
        // Seven day ranges plus the Total entry make 8, and 30 days make 31.
        assertEquals(8, week.size());
        assertEquals(31, DateRanges.getDayRanges(30, context).size());
        List<TimeRange> weeks = DateRanges.getWeekRanges(context);
        // Five weeks, six months and three years, each list with Total added.
        assertEquals(6, weeks.size());
        List<TimeRange> months = DateRanges.getMonthRanges(context);
        assertEquals(7, months.size());
        List<TimeRange> years = DateRanges.getYearRanges(context);
        assertEquals(4, years.size());
        assertEquals(1, DateRanges.getAllTimeRanges(context).size());
        assertEquals(1, DateRanges.getTodayRanges(context).size());
        for (List<TimeRange> list : List.of(week, weeks, months, years)) {
            // Index 0 is the newest range and the one before Total is the oldest, so Total runs
            // from the oldest start to the newest end.
            TimeRange total = list.get(list.size() - 1);
            assertEquals("Total", total.getLabel());
            assertEquals(list.get(list.size() - 2).getStartDate(), total.getStartDate());
            assertEquals(list.get(0).getEndDate(), total.getEndDate());
        }
    }

    @Test
    public void labelsNameTheDayWeekMonthAndYear() {
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("Today", DateRanges.getDayRanges(7, context).get(0).getLabel());
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime()), DateRanges.getDayRanges(7, context).get(1).getLabel());
        // In the 30-day list, today is labelled by its date rather than as Today.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(now.getTime()), DateRanges.getDayRanges(30, context).get(0).getLabel());
        List<TimeRange> weeks = DateRanges.getWeekRanges(context);
        assertEquals("This week", weeks.get(0).getLabel());
        assertEquals("4 weeks ago", weeks.get(4).getLabel());
        assertEquals(now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), DateRanges.getMonthRanges(context).get(0).getLabel());
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 2), DateRanges.getYearRanges(context).get(2).getLabel());
    }

    @Test
    public void windowsStartAndEndWhereTheCommentsSay() {
        TimeRange today = DateRanges.getTodayRange(context);
        // Today's window starts at 23:59 yesterday and ends at 00:01 tomorrow, one minute past
        // each day boundary.
        assertEquals(day(1, "23:59"), at(today.getStartDate()));
        assertEquals(day(-1, "00:01"), at(today.getEndDate()));
        TimeRange yesterday = DateRanges.getYesterdayRange(context);
        assertEquals(day(2, "23:59"), at(yesterday.getStartDate()));
        // Yesterday ends exactly at 00:00 today, without the extra minute that today's window has.
        assertEquals(day(0, "00:00"), at(yesterday.getEndDate()));
        TimeRange lastWeek = DateRanges.getWeekRanges(context).get(1);
        // Last week runs from 23:59 fourteen days ago to 00:01 six days ago, and this week starts
        // at 23:59 eight days ago, so the two windows overlap.
        assertEquals(day(14, "23:59"), at(lastWeek.getStartDate()));
        assertEquals(day(6, "00:01"), at(lastWeek.getEndDate()));
        assertEquals(day(8, "23:59"), at(DateRanges.getThisWeekRange(context).getStartDate()));

        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.set(Calendar.DATE, 1);
        // This month starts at 00:01 on the 1st, not at 23:59 the evening before.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(firstOfMonth.getTime()) + " 00:01",
                at(DateRanges.getThisMonthRange(context).getStartDate()));
        TimeRange lastMonth = DateRanges.getMonthRanges(context).get(1);
        assertEquals(1, lastMonth.getStartDate().get(Calendar.DATE));
        // Comparing against getActualMaximum checks that the end is the last day of that month,
        // whether it has 28, 29, 30 or 31 days.
        assertEquals(lastMonth.getEndDate().getActualMaximum(Calendar.DATE), lastMonth.getEndDate().get(Calendar.DATE));
        assertEquals("23:59", at(lastMonth.getEndDate()).substring(11));

        TimeRange lastYear = DateRanges.getYearRanges(context).get(1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Last year runs from 00:01 on 1 January of the previous year to 00:01 on 1 January of
        // this year.
        assertEquals((year - 1) + "-01-01 00:01", at(lastYear.getStartDate()));
        assertEquals(year + "-01-01 00:01", at(lastYear.getEndDate()));
        // The last-hour window ends after the current time.
        assertTrue(DateRanges.getLastHourRange(context).getEndDate().after(Calendar.getInstance()));
        Calendar twelveHoursAgo = Calendar.getInstance();
        twelveHoursAgo.add(Calendar.HOUR_OF_DAY, -12);
        // The 12-hour window starts twelve hours back from now, checked to the minute.
        assertEquals(at(twelveHoursAgo), at(DateRanges.getLast12HoursRange(context).getStartDate()));
    }
}
