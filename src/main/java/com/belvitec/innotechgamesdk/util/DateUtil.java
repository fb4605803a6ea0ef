/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the default locale and time
 * zone. They compare a clock time with now, check whether a timestamp falls in the current week,
 * day or month, give weekday numbers and names, and convert between date-string formats. Each call
 * creates its own SimpleDateFormat, so no formatter is shared between threads. Parse failures
 * differ by method: some return a sentinel or null, others throw.
 */
package com.belvitec.innotechgamesdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Fallback pattern when a format argument is null or empty.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_MONTH_DAY = "MM/dd";
	public static final String DATE_MONTH_DAY_CH = "MM月dd日";

	public static int compareTimeByNow(String time){
		try {
			// The time is expected as HH:mm and is appended to today's date. It is parsed
			// leniently, so "25:00" rolls over to 01:00 tomorrow and yields 1.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(getCurrentDateString() + " " + time);
			Date nowDate = new Date();
			// Returns 1 if later than now and -1 if earlier. The parsed time has zero seconds, so
			// 0 comes back only at that minute's first millisecond. At 14:30:15, "14:30" gives -1
			// and "14:31" gives 1.
			if (date.getTime() > nowDate.getTime()) {
				return 1;
			} else if (date.getTime() < nowDate.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// -2 marks an unparseable time, kept apart from the three comparison results.
			return -2;
		}
	}




	/**
	 * 判断时间是否在本周
	 * @param timeStamp
	 * @return
	 */
	public static boolean isThisWeek(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		// The week-based year is compared along with the week number, so days near New Year that
		// share a week still match. The week start follows the default locale.
		int currentYear = calendar.getWeekYear();
		calendar.setTime(new Date(timeStamp));
		int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		return currentWeek == paramWeek && currentYear == calendar.getWeekYear();
	}

	/**1-7 对应周一至周日
	 * @return
	 */
	public static int getCurrentDay(){
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		int day = 0;
		calendar.setTime(date);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1, and Sunday's
		// 0 is moved to 7. For Wednesday, 4-1=3.
		day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0) {
			day = 7;
		}
		return day;
	}

	/**
	 * 判断时间是否是今天
	 * @param time
	 * @return
	 */
	public static boolean isToday(long time){
		return isThisTime(time, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 判断时间是否是本月
	 * @param time
	 * @return
	 */
	public static boolean isThisMonth(long time){
		return isThisTime(time, "yyyy-MM");
	}



	/**    
	 * 判断时间是否是本月或者本天 
	 * @param time
	 * @param pattern
	 * @return
	 */
	private static boolean isThisTime(long time, String pattern){
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String param = format.format(date);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String now = sdf.format(new Date());
		// Both values are formatted with the same pattern and compared as strings. So yyyy-MM-dd
		// matches the same calendar day and yyyy-MM the same month.
		if (param.equals(now)){
			return true;
		}
		return false;
	}


	/**
	 * 将一个 Date对象，转化为指定格式的字符串形式.
	 *
	 */
	public static String DateToString(Date date, String format) {
		if (format == null || format.length() == 0)
			format = DEFAULT_DATE_FORMAT;
		SimpleDateFormat style = new SimpleDateFormat(format);
		return style.format(date);
	}

	/**
	 * 获取当前日期字符串
	 * @return 日期字符串
	 */
	public static String getCurrentDateString(String format){
		if(format == null || format.length() == 0)
			format = DEFAULT_DATE_FORMAT;
		Date date = new Date();
		return new SimpleDateFormat(format).format(date);
	}
	/**
	 * 获取当前日期字符串
	 * @return 日期字符串
	 */
	public static String getCurrentDateString(){
		Date date = new Date();
		return new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date);
	}	

	/**
	 * 时间相差是否大于7天
	 * @return
	 */
	public static boolean moreThanAWeek(String startTime,String enTime) {
		// 7*24*60*60*1000 = 604800000, which fits in an int, so the product does not overflow.
		long oneWeekMillis = 7*24*60*60*1000;
		Date date_start = new Date(startTime);
		Date date_end = new Date(enTime);
		// The comparison is strictly greater: a gap of exactly seven days, or an end before the
		// start, gives false. Both strings go through the Date(String) constructor, which throws
		// IllegalArgumentException on text it cannot read.
		return (date_end.getTime()-date_start.getTime()) > oneWeekMillis;
	}


	/**
	 * 根据日期获取星期几
	 * @param date
	 * @return 日期无法解析时返回null
	 */
	public static String dayForWeek(String date){
		String day = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A Thursday date gives "星期四", and Sunday gets "天" appended. Parsing is lenient, so
		// out-of-range fields roll over instead of failing.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			day += "天";
			break;
		case Calendar.MONDAY:
			day += "一";
			break;
		case Calendar.TUESDAY:
			day += "二";
			break;
		case Calendar.WEDNESDAY:
			day += "三";
			break;
		case Calendar.THURSDAY:
			day += "四";
			break;
		case Calendar.FRIDAY:
			day += "五";
			break;
		case Calendar.SATURDAY:
			day += "六";
			break;
		default:
			break;
		}
		return day;
	}

	/**
	 * 将数字转化为文字
	 * @param number
	 * @return
	 */
	public static String numberForWeek(String number) {
		if (number.equals("1")) {
			return "一";
		}else if (number.equals("2")) {
			return "二";
		}else if (number.equals("3")) {
			return "三";
		}else if (number.equals("4")) {
			return "四";
		}else if (number.equals("5")) {
			return "五";
		}else if (number.equals("6")) {
			return "六";
		}else if (number.equals("7")) {
			// Seven maps to "日", not the "天" used by dayForWeek. Any other text returns an empty
			// string, and a null argument throws NullPointerException.
			return "日";
		}
		return "";

	}

	//将  2015-02-26转  02月26日
	public static String changeDateFormatToMonthDayCh(String dateString) throws ParseException {
		// Lenient parsing lets out-of-range fields roll over, so month 13 of one year becomes
		// January of the next. Text that does not match the pattern throws ParseException to the
		// caller.
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
		return DateToString(date, DATE_MONTH_DAY_CH);
	}

	//将  2015-02-26转  02/26
	public static String changeDateFormatToMonthDay(String dateString) throws ParseException{
		// Same parsing as the Chinese variant; only the output pattern differs.
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
		return DateToString(date, DATE_MONTH_DAY);
	}




}
