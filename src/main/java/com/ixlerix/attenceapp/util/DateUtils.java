/*
 * Converts between time strings, epoch-millisecond strings and Date values, and compares or
 * subtracts times for the attendance screens. Each method builds its own SimpleDateFormat, so no
 * formatter is shared between calls, and parsing and formatting use the device's default time
 * zone. Several methods catch parse errors, print them and fall back to false, "0", null or the
 * current time instead of throwing.
 */
package com.ixlerix.attenceapp.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * Format： HH:mm<br>
	 * 判断某日期是否在另外两个日期之间；
	 * 
	 * @param date（目标时间点）,dateStart（起始时间点）,dateEnd（结束时间点）
	 * @return true表示在，false表示不在
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean compareTime2sh(String date, String dateStart, String dateEnd) {
		boolean result = false;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		try {
			Date d1 = formatter.parse(date);
			Date d2 = formatter.parse(dateStart);
			Date d3 = formatter.parse(dateEnd);
			// Both bounds are exclusive: "09:00" between "09:00" and "18:00" is false. The parsed
			// times fall on the same epoch day, so a range across midnight such as "22:00" to
			// "06:00" contains no time.
			if (d1.getTime() > d2.getTime() && d1.getTime() < d3.getTime()) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 计算连续两天的时间差
	 * 
	 * @param atndTime 打卡时间、standTime 打卡结束时间
	 * @return 分钟数
	 */
	public static String calculate2HomeCrossday(String atndTime, String standTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long minutes = 0;
		try {
			Date d1 = df.parse(atndTime);
			Date d2 = df.parse(standTime);
			long diff = d2.getTime() - d1.getTime();
			// Integer division truncates toward zero, so 119999 ms gives 1 minute. Because both
			// strings carry a date, 23:30 on one day to 00:15 on the next gives "45", and an end
			// before the start gives a negative count.
			minutes = diff / (1000 * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(minutes);
	}
	/**
	 * 不考虑跨天的时间差计算
	 * @param startTime
	 * @param endTime
	 * @return	时间差
	 */
	public static String calculateTime(String startTime, String endTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long minutes = 0;
		try {
			Date d1 = df.parse(startTime);
			Date d2 = df.parse(endTime);
			long diff = d2.getTime() - d1.getTime();
			minutes = diff / (1000 * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(minutes);
	}

	public static String dateToNoticeDetail(String date) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日");
		StringBuilder sb = new StringBuilder();
		String times = null;
		try {
			// The input is epoch milliseconds as a decimal string. Any exception, including a
			// non-numeric value, is printed and leaves times null; dateToNoticeList works the same
			// way.
			long time = Long.parseLong(date);
			times = sdr.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	public static String dateToNoticeList(String date) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		String times = null;
		try {
			long time = Long.parseLong(date);
			times = sdr.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * @param date 毫秒数字符串
	 * @return 毫秒数字符串转换成的日期（精确到秒）
	 */
	public static Date dateToNoticeSort(String date) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		StringBuilder sb = new StringBuilder();
		String times = null;
		Date d1 = null;
		try {
			// Formatting to a seconds pattern and parsing back drops the milliseconds, so "1500"
			// becomes a Date at 1000 ms. Only ParseException is caught, so a non-numeric string
			// throws NumberFormatException.
			long time = Long.parseLong(date);
			times = sdr.format(new Date(time));
			d1 = sdr.parse(times);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d1;
	}

	/**
	 * Format -> yyyy-MM-dd-HH-mm-ss
	 * @param date
	 * @return 打卡记录时间
	 */
	public static String[] dateToMessageCenter(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String[] splitTime = null;
		try {
			// Slashes become dashes so "yyyy/MM/dd HH:mm:ss" input also parses. Splitting the
			// dash-joined result yields six zero-padded fields in order year, month, day, hour,
			// minute, second, so 9:05:07 ends in "09", "05", "07".
			Date	d1 = df.parse(date.replace("/", "-"));
			long times = d1.getTime();
			String timeStr = sdr.format(new Date(times));
			splitTime = timeStr.split("-");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return splitTime;
	}

	/**
	 * 日期格式转换为 yyyy年MM月dd日 HH:mm
	 * @param dateStr
	 * @return	日期
	 */
	public static String stringToDate2Notice(String dateStr) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Long times = Long.valueOf(dateStr).longValue();
		// The string is read as a count of seconds and scaled to milliseconds; a non-numeric value
		// or one outside int range throws NumberFormatException, as nothing here catches it.
		int seconds = Integer.parseInt(dateStr);
		return sdr.format(new Date(seconds * 1000L));
	}

	/**
	 * 日期格式转换为 HH:mm
	 * @param dateString
	 * @return	日期
	 */
	public static Date stringToDate2OutWord(String dateString) {

		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Parsing with a ParsePosition returns null instead of throwing on a mismatch and ignores
		// characters after the matched pattern; stringToDate and stringToDate2Attence behave the
		// same way.
		return simpleDateFormat.parse(dateString, position);
	}

	/**
	 * 日期格式转换为 yyyy-MM-dd HH:mm:ss
	 * @param dateString
	 * @return	日期
	 */
	public static Date stringToDate(String dateString) {

		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.parse(dateString, position);
	}

	/**
	 * 日期格式转换为 yyyyMMdd
	 * @param dateString
	 * @return	日期
	 */
	public static Date stringToDate2Attence(String dateString) {

		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd");
		return simpleDateFormat.parse(dateString, position);
	}

	/**
	 * 得到系统时间
	 * @return	系统时间
	 */
	public static String getSystemTime(String dateFormat) {
		DateFormat df = new SimpleDateFormat(dateFormat);
		Date curDate = new Date(System.currentTimeMillis());
		return df.format(curDate);
	}

	/**
	 * 把时间格式化为 12月7日
	 * @param timeStr	时间
	 * @return	转换后的时间
	 */
	public static StringBuilder getTime2MD(String timeStr) {
		// Expects slash-separated date parts before the first space; fewer than three parts throws
		// ArrayIndexOutOfBoundsException. Parts are copied as written, so "02" stays "02月".
		String time = timeStr.split(" ")[0];// 先取日期部分，如2014/2/12
		String[] stringArray = time.split("/");// 分为2014 2 12
		StringBuilder sBuilder = new StringBuilder();// 放置结果如12月17日
		sBuilder.append(stringArray[1]).append("月").append(stringArray[2])
				.append("日");
		return sBuilder;
	}

	/**
	 * @param pTime
	 * @param sdf
	 * @return 转换成星期几
	 */
	public static String getWeek(String pTime, String sdf) {
		String week = "";
		SimpleDateFormat format = new SimpleDateFormat(sdf);
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time, so today's weekday is
			// returned.
			calendar.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			week += "日";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			week += "一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			week += "二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			week += "三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			week += "四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			week += "五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			week += "六";
		}
		return week;
	}

	/**
	 * 超过时间 -- 判断某日期是否在另外两个日期之间；
	 * 
	 * @return true表示不在，false表示在
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean compareTime2ymdhs(String date, String dateStart,
			String dateEnd) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
		Date d1 = null;
		Date d2 = null;
		Date d3 = null;
		try {
			d1 = formatter.parse(date);
			d2 = formatter.parse(dateStart);
			d3 = formatter.parse(dateEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// True when the date is at or outside either bound: a date equal to dateStart returns
		// true.
		return d1.getTime() <= d2.getTime() || d1.getTime() >= d3.getTime();
	}

	public static String subYMD(String dateStr) {

		// Needs the 年, 月 and 日 markers; a missing one makes substring throw. Parts are joined
		// without padding, so a one-digit month gives a string shorter than yyyyMMdd.
		String year = dateStr.substring(0, dateStr.indexOf("年"));
		String month = dateStr.substring(dateStr.indexOf("年") + 1,
				dateStr.indexOf("月"));
		String day = dateStr.substring(dateStr.indexOf("月") + 1,
				dateStr.indexOf("日"));
		return year + month + day;
	}
}
