/*
 * Builds labelled TimeRange windows for usage queries: lists of days, weeks, months and years,
 * plus single windows such as today or the last hour. Each window is made from Calendar instances
 * set relative to the current clock. Every public method reassigns the shared static calendars
 * start and end before using them, and the list builders also reset ranges, totalStart and
 * totalEnd. List builders add one range per period, newest first, then a closing total range that
 * runs from the oldest period's start to the newest period's end. Exceptions raised while building
 * are caught and ignored.
 */
package app.club.dailydatausages.usage;

import android.content.Context;

import app.club.dailydatausages.R;
import app.club.dailydatausages.e_mod.TimeRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateRanges {
    private static Calendar now;
    private static Calendar start;
    private static Calendar end;
    private static List<TimeRange> ranges;
    private static Calendar totalStart;
    private static Calendar totalEnd;
    private static TimeRange current;

    /**
     * Wraps the two calendars and the label in a new TimeRange and also keeps it in the static
     * current field. Callers pass a fresh pair of calendars for each range rather than changing
     * ones they already passed in.
     */
    private static TimeRange createRange(Calendar rangeStart, Calendar rangeEnd, String name) {
        try {
            current = new TimeRange();
            current.setStartDate(rangeStart);
            current.setEndDate(rangeEnd);
            current.setLabel(name);
        } catch (Exception ignored) {
        }
        return current;
    }

    /**
     * Returns numberOfDays day windows, today first, followed by a total window; a numberOfDays
     * below 2 gives only today and the total. Each day window opens at 23:59 on the day before and
     * closes at 00:01 on the day after, so neighbouring windows overlap for two minutes around
     * midnight.
     */
    public static List<TimeRange> getDayRanges(int numberOfDays, Context context) {
        try {
            // No Locale is passed, so the abbreviated month name in labels comes from the device's
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            ranges = new ArrayList<>();

            now = Calendar.getInstance();
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            // Only hour and minute are set, so seconds and milliseconds keep the current clock
            // values.
            start.add(Calendar.DATE, -1);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);

            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);

            // totalEnd keeps this first calendar. The loop assigns new instances to end instead of
            // changing this one, so the total still closes tomorrow at 00:01.
            totalEnd = end;

            // A 30-day request labels today with its formatted date instead of the localized today
            // string.
            if (numberOfDays == 30) {
                ranges.add(createRange(start, end, sdf.format(now.getTime())));
            } else {
                ranges.add(createRange(start, end, context.getResources().getString(R.string.today)));
            }

            // Worked case for i = 2: now moves back two days for the label, start moves to three
            // days ago at 23:59, and end moves to yesterday at 00:01.
            for (int i = 1; i < numberOfDays; ++i) {
                start = Calendar.getInstance();
                end = Calendar.getInstance();
                now = Calendar.getInstance();

                now.add(Calendar.DATE, -i);
                start.add(Calendar.DATE, -i - 1);
                start.set(Calendar.HOUR_OF_DAY, 23);
                start.set(Calendar.MINUTE, 59);

                end.add(Calendar.DATE, -i + 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 1);

                ranges.add(createRange(start, end, sdf.format(now.getTime())));
            }

            // After the loop, start holds the oldest day's opening, so with 7 days the total runs
            // from seven days ago at 23:59 to tomorrow at 00:01. If the loop never ran, it equals
            // today's start.
            totalStart = start;
            ranges.add(createRange(
                    totalStart,
                    totalEnd,
                    context.getResources().getString(R.string.total)
            ));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Returns seven ranges, newest first: the current month to date, the five previous full
     * calendar months, and a total.
     */
    public static List<TimeRange> getMonthRanges(Context context) {
        try {
            ranges = new ArrayList<>();

            start = Calendar.getInstance();
            end = Calendar.getInstance();

            // The current month opens on the 1st at 00:01, and its end is two hours past now, so
            // the current moment falls inside it.
            start.set(Calendar.DATE, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 1);

            end.add(Calendar.HOUR_OF_DAY, 2);
            totalEnd = end;

            ranges.add(createRange(
                    start,
                    end,
                    start.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
            ));

            for (int i = 1; i < 6; ++i) {
                start = Calendar.getInstance();
                end = Calendar.getInstance();

                // Moving back i months before setting the day lets Calendar clamp a late day, such
                // as the 31st, into a shorter target month; the day is then reset to the 1st.
                start.add(Calendar.MONTH, -i);
                start.set(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 1);

                end.add(Calendar.MONTH, -i);
                // getActualMaximum is read after the month shift, so the end lands on that month's
                // own last day at 23:59, for example the 28th or 29th for February.
                end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);

                ranges.add(createRange(
                        start,
                        end,
                        start.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
                ));
            }

            // start now belongs to five months ago, so the total spans from that month's 1st to
            // two hours past now.
            totalStart = start;
            ranges.add(createRange(
                    totalStart,
                    totalEnd,
                    context.getResources().getString(R.string.total)
            ));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Returns four ranges labelled with year numbers: this year to date, the two previous calendar
     * years, and a total.
     */
    public static List<TimeRange> getYearRanges(Context context) {
        try {
            ranges = new ArrayList<>();

            start = Calendar.getInstance();
            end = Calendar.getInstance();

            start.set(Calendar.MONTH, 0);
            start.set(Calendar.DATE, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 1);

            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);
            totalEnd = end;

            ranges.add(createRange(
                    start,
                    end, Integer.toString(start.get(Calendar.YEAR))
            ));

            for (int i = 1; i < 3; ++i) {
                start = Calendar.getInstance();
                end = Calendar.getInstance();

                start.add(Calendar.YEAR, -i);
                start.set(Calendar.MONTH, 0);
                start.set(Calendar.DATE, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 1);

                // Worked case for i = 1: start goes to 1 January of last year and end goes to 1
                // January of this year, both at 00:01, so each past year ends where the following
                // one begins.
                end.add(Calendar.YEAR, -i + 1);
                end.set(Calendar.MONTH, 0);
                end.set(Calendar.DATE, 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 1);

                ranges.add(createRange(
                        start,
                        end,
                        Integer.toString(start.get(Calendar.YEAR))
                ));
            }

            // The total runs from 1 January two years back to tomorrow at 00:01.
            totalStart = start;
            ranges.add(createRange(
                    totalStart,
                    totalEnd,
                    context.getResources().getString(R.string.total)
            ));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Returns a one-element list whose window starts two years before now and ends two hours after
     * now; no total is added.
     */
    public static List<TimeRange> getAllTimeRanges(Context context) {
        try {
            ranges = new ArrayList<>();

            start = Calendar.getInstance();
            end = Calendar.getInstance();

            start.add(Calendar.YEAR, -2);
            end.add(Calendar.HOUR_OF_DAY, 2);

            ranges.add(createRange(start, end,
                    context.getResources().getString(R.string.all_time)));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Returns five weekly windows, newest first, and then a total. The five labels are loaded
     * first and are indexed by i / 7 in the loop.
     */
    public static List<TimeRange> getWeekRanges(Context context) {
        try {
            String[] rangeStrings = {
                    context.getResources().getString(R.string.this_week),
                    context.getResources().getString(R.string.last_week),
                    context.getResources().getString(R.string.two_week_ago),
                    context.getResources().getString(R.string.three_week_ago),
                    context.getResources().getString(R.string.four_week_ago)
            };

            ranges = new ArrayList<>();

            start = Calendar.getInstance();
            end = Calendar.getInstance();

            // The first window opens seven days ago at 23:59 and closes tomorrow at 00:01, so it
            // covers today and the six days before it.
            start.add(Calendar.DATE, -7);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);

            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);

            totalEnd = end;
            ranges.add(createRange(start, end, rangeStrings[0]));

            // i takes the values 7, 14, 21 and 28, which gives label indexes 1 to 4. For i = 7 the
            // window opens 14 days ago at 23:59 and closes 6 days ago at 00:01, overlapping the
            // newer week around midnight.
            for (int i = 7; i < 29; i += 7) {
                start = Calendar.getInstance();
                end = Calendar.getInstance();

                start.add(Calendar.DATE, -i - 7);
                start.set(Calendar.HOUR_OF_DAY, 23);
                start.set(Calendar.MINUTE, 59);

                end.add(Calendar.DATE, -i + 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 1);

                ranges.add(createRange(start, end, rangeStrings[i / 7]));
            }

            // start now belongs to the i = 28 window, so the total opens 35 days ago at 23:59.
            totalStart = start;
            ranges.add(createRange(
                    totalStart,
                    totalEnd,
                    context.getResources().getString(R.string.total)
            ));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Builds the same window as getTodayRange, wrapped in a one-element list.
     */
    public static List<TimeRange> getTodayRanges(Context context) {
        try {
            ranges = new ArrayList<>();

            start = Calendar.getInstance();
            end = Calendar.getInstance();

            start.add(Calendar.DATE, -1);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);

            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);

            ranges.add(createRange(start, end,
                    context.getResources().getString(R.string.today)));
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * Today's window runs from yesterday at 23:59 to tomorrow at 00:01. The label is read outside
     * the try block, so an exception from the resource lookup reaches the caller.
     */
    public static TimeRange getTodayRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            start.add(Calendar.DATE, -1);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);

            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);
        } catch (Exception ignored) {
        }
        return createRange(start, end, context.getResources().getString(R.string.today));
    }

    /**
     * The window runs from one hour before now to two hours after now.
     */
    public static TimeRange getLastHourRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            end.add(Calendar.HOUR_OF_DAY, 2);

            start.add(Calendar.HOUR_OF_DAY, -1);
        } catch (Exception ignored) {
        }
        return createRange(
                start,
                end,
                context.getResources().getString(R.string.last_hour)
        );
    }

    public static TimeRange getLast12HoursRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            end.add(Calendar.HOUR_OF_DAY, 2);

            // The start is twelve hours before now
            start.add(Calendar.HOUR_OF_DAY, -12);
            end.add(Calendar.DATE, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 1);
        } catch (Exception ignored) {
        }
        return createRange(
                start,
                end,
                context.getResources().getString(R.string.last_tweleve_hours)
        );
    }

    /**
     * Yesterday's window opens two days ago at 23:59 and closes today at 00:00:01; milliseconds
     * keep the current clock value.
     */
    public static TimeRange getYesterdayRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            start.add(Calendar.DATE, -2);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);

            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 1);
        } catch (Exception ignored) {
        }
        return createRange(
                start,
                end,
                context.getResources().getString(R.string.yesterday)
        );
    }

    /**
     * The window runs from eight days ago at 23:59 to two hours after now, so it covers today and
     * the seven full days before it.
     */
    public static TimeRange getThisWeekRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            end.add(Calendar.HOUR_OF_DAY, 2);

            start = Calendar.getInstance();
            start.add(Calendar.DATE, -8);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);
        } catch (Exception ignored) {
        }
        return createRange(
                start,
                end,
                context.getResources().getString(R.string.week)
        );
    }

    /**
     * The window runs from the 1st of this month at 00:01 to two hours after now.
     */
    public static TimeRange getThisMonthRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            end.add(Calendar.HOUR_OF_DAY, 2);

            start.set(Calendar.DATE, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 1);
        } catch (Exception ignored) {
        }
        return createRange(start, end, context.getResources().getString(R.string.month));
    }

    /**
     * The window runs from one year ago at 23:59 to two hours after now, while the list from
     * getAllTimeRanges goes back two years.
     */
    public static TimeRange getAllTimeRange(Context context) {
        try {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            end.add(Calendar.HOUR_OF_DAY, 2);

            start.add(Calendar.YEAR, -1);
            start.set(Calendar.HOUR_OF_DAY, 23);
            start.set(Calendar.MINUTE, 59);
        } catch (Exception ignored) {
        }
        return createRange(start, end, context.getResources().getString(R.string.all_time));
    }
}
