package com.lanbetra.launcher.statistics;

public class DateUtil {

	/**
	 * The current time in milliseconds since the epoch (UTC).
	 */
	public static long getTimeUtcLong() {
		return System.currentTimeMillis();
	}
}
