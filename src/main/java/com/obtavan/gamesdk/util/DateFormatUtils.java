package com.obtavan.gamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/** 各月星座分界日 (1月20日起为水瓶座...) */
	private static final int[] CONSTELLATION_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	public static String getDateStr(String pattern, long timeMillis) {
		return new SimpleDateFormat(pattern).format(new Date(timeMillis));
	}

	public static String getDateStr(Calendar calendar) {
		return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
	}

	/**
	 * "2000-1-2" 这样的日期转为 Calendar, 无法解析时为当前时间
	 */
	public static Calendar getString2Calendar(String str) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-M-d").parse(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * 星座; names 从摩羯座开始按顺序排列 (摩羯、水瓶、双鱼 ... 射手)
	 */
	public static String date2Constellation(Calendar calendar, String[] names) {
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int index = day < CONSTELLATION_DAYS[month] ? month : month + 1;
		return names[index % names.length];
	}

	/**
	 * 列表里显示的时间: dtime 为秒
	 */
	public static String getDTime(String dtime) {
		long time = StringUtils.str2Long(dtime, 0L) * 1000L;
		if (time <= 0) {
			return "";
		}
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 7 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return getDateStr(DATE_PATTERN, time);
	}
}
