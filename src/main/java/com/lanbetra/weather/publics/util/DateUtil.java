/*
 * Supplies the weather screens' date texts: a night test on the hour, pattern formatting, today's
 * weekday name from string resources and today's Chinese lunar date. The lunar date counts whole
 * days from the first day of the table, subtracts whole lunar years and then months, reading each
 * length from bits of a LUNAR_INFO entry through the three length helpers, and names the remaining
 * day with lunarDay.
 */
package com.lanbetra.weather.publics.util;

import com.lanbetra.launcher.R;
import com.lanbetra.library.KuaiApplcation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	public static final String MM_dd = "MM-dd";

	/**
	 * Ordered Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
	 * (Saturday).
	 */
	private static final int[] WEEK_DAYS = { R.string.sunday, R.string.monday, R.string.tuesday,
			R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday };

	/**
	 * One entry per lunar year from 2000, whose first day is 2000-02-05, to 2100. Bits 15..4 are
	 * months 1..12 (set: 30 days, else 29), bits 3..0 the leap month (0: none), bit 16 set when
	 * the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };
	/** Days from 1970-01-01 to 2000-02-05, the first day of LUNAR_INFO. */
	private static final long LUNAR_BASE_DAY = 10992;
	private static final String[] LUNAR_MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"冬", "腊" };
	private static final String[] LUNAR_DAY_TENS = { "初", "十", "廿" };
	private static final String[] LUNAR_DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十" };

	/**
	 * Night runs from 18:00 to 06:00.
	 */
	public static boolean isNight() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 18 to 23 and 0 to 5 count as night; hour 6 is already day.
		return hour >= 18 || hour < 6;
	}

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String getNowWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK minus one indexes WEEK_DAYS, so Sunday (1) gives entry 0.
		return KuaiApplcation.mApplication.getString(WEEK_DAYS[day - 1]);
	}

	/**
	 * Today's date in the Chinese lunar calendar, e.g. "八月十五" or "闰四月初一"; empty outside the
	 * lunar years 2000 to 2100.
	 */
	public static String getLunarDate() {
		Calendar now = Calendar.getInstance();
		// A UTC calendar set to the local year, month and day gives that date's UTC midnight, so
		// no zone offset or daylight saving shift can move the day count.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.clear();
		day.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// Midnight millis divided by 86,400,000 gives whole days since 1970-01-01; subtracting
		// LUNAR_BASE_DAY gives days since the table's first day, so that day itself gives 0 and
		// earlier dates give a negative offset.
		long offset = day.getTimeInMillis() / (24 * 60 * 60 * 1000) - LUNAR_BASE_DAY;
		if (offset < 0) {
			return "";
		}
		int year = 0;
		// Each pass drops one whole lunar year while the remaining days fill it, leaving year as
		// the table index and offset as the 0-based day within that year.
		while (year < LUNAR_INFO.length && offset >= lunarYearDays(LUNAR_INFO[year])) {
			offset -= lunarYearDays(LUNAR_INFO[year]);
			year++;
		}
		// The date lies after the last lunar year the table covers.
		if (year == LUNAR_INFO.length) {
			return "";
		}
		int info = LUNAR_INFO[year];
		int leapMonth = info & 0xf;
		for (int month = 1; month <= 12; month++) {
			int days = lunarMonthDays(info, month);
			if (offset < days) {
				return LUNAR_MONTHS[month - 1] + "月" + lunarDay((int) offset + 1);
			}
			offset -= days;
			// A leap month follows the regular month of the same number, so its days are tested
			// only after that month's; a leapMonth of 0 never matches because month starts at 1.
			if (month == leapMonth) {
				days = lunarLeapDays(info);
				if (offset < days) {
					return "闰" + LUNAR_MONTHS[month - 1] + "月" + lunarDay((int) offset + 1);
				}
				offset -= days;
			}
		}
		return "";
	}

	private static int lunarMonthDays(int info, int month) {
		// Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15) and month 12 tests 0x10 (bit 4); a set bit
		// means 30 days, a clear one 29.
		return (info & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int lunarLeapDays(int info) {
		if ((info & 0xf) == 0) {
			return 0;
		}
		// Bit 16 gives the leap month's length only when the low four bits name a leap month;
		// otherwise the year has no leap days.
		return (info & 0x10000) != 0 ? 30 : 29;
	}

	private static int lunarYearDays(int info) {
		int days = lunarLeapDays(info);
		for (int month = 1; month <= 12; month++) {
			days += lunarMonthDays(info, month);
		}
		return days;
	}

	private static String lunarDay(int day) {
		// The general rule would give "十十" for 20 and "廿十" for 30, so both take their own names.
		if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		// Day 1 gives "初一", day 10 gives "初十" and day 15 gives tens index 1 and units index 4,
		// "十五".
		return LUNAR_DAY_TENS[(day - 1) / 10] + LUNAR_DAY_UNITS[(day - 1) % 10];
	}
}
