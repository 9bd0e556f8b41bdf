/*
 * Provides static helpers for keeping only digits, formatting a relative time, and validating
 * mobile numbers and 18-digit ID numbers.
 */
package com.ixlerix.attenceapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** 只保留数字 */
	public static String replace(String str) {
		// Removes every non-digit: "138-0013 8000" becomes "13800138000".
		return str.replaceAll("[^0-9]", "").trim();
	}

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、昨天、N天前，更早显示日期
	 * @param time 如 2017/05/22 09:00:00
	 * @param now  当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDay(String time, String now) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		long minutes, days;
		try {
			// Slashes become dashes, so both date styles parse with one pattern.
			date = df.parse(time.replace("/", "-"));
			Date nowDate = df.parse(now.replace("/", "-"));
			// Whole minutes between the two times: 09:00 to 11:30 gives 150.
			minutes = (nowDate.getTime() - date.getTime()) / 60000;
			// 相差的自然天数
			days = Math.round((dayFormat.parse(dayFormat.format(nowDate)).getTime()
					- dayFormat.parse(dayFormat.format(date)).getTime()) / 86400000.0);
		} catch (Exception e) {
			// Unparseable input is returned unchanged.
			return time;
		}
		// Negative minutes, where time is later than now, also give "刚刚".
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (days == 0) {
			return minutes / 60 + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days < 7) {
			return days + "天前";
		}
		// Seven or more calendar days back shows the date only.
		return dayFormat.format(date);
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 18位身份证：格式、出生日期、校验码（ISO 7064 MOD 11-2） */
	public static boolean personIdValidation(String id) {
		// Requires 17 digits then a digit or X in either case.
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 20170230 instead of rolling them over.
		df.setLenient(false);
		try {
			// Characters 6 to 13 hold the birth date, which may not be in the future.
			if (df.parse(id.substring(6, 14)).after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		// Looks up the check character by sum mod 11 and uppercases the last character so a
		// lowercase x matches.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
