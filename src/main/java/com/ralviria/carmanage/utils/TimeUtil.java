/*
 * Static helpers that parse, format, shift and compare dates held as strings, using
 * SimpleDateFormat with Locale.CHINA in most methods. Most methods build a fresh formatter from
 * the caller's pattern. The month-boundary helpers share the static yyyy-MM-dd formatter instead.
 * Parse failures are rethrown as IllegalArgumentException, except in getDateByString, which
 * returns null, and checkDate2, which returns false. checkDate combines getDateByString and
 * getInterval to validate a search range.
 */
package com.ralviria.carmanage.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	
	/**
	 * Shared yyyy-MM-dd formatter, used only by the month first-day and last-day methods below.
	 */
	private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
    /**
     * 得到两个时间之间的间距,按照分钟计算
     * 
     * @param dateTime1
     * @param dateTime2
     * @param pattern
     */
    public static long getIntervalMinutes(String dateTime1, String dateTime2, String pattern) {
	    SimpleDateFormat s = new SimpleDateFormat(pattern ,Locale.CHINA);
	    Date d1 = null ;
	    Date d = null;
	    try {
	      d1 = s.parse(dateTime1);
	      d = s.parse(dateTime2);
	    } catch (ParseException e) {throw new IllegalArgumentException(e);}
	    // Result is positive when dateTime2 is later. Integer division truncates toward zero, so
	    // 90 seconds counts as 1 minute.
	    return (d.getTime()-d1.getTime())/(60*1000);
    }
    
    /**
     * 得到两个时间之间的间距,按照天来进行计算
     * 
     * @param dateTime1
     * @param dateTime2
     * @param pattern
     */
    public static long getIntervalDay(String dateTime1, String dateTime2, String pattern) {
	    // Both strings must match the same pattern.
	    SimpleDateFormat s = new SimpleDateFormat(pattern,Locale.CHINA);
	    Date d1 = null ;
	    Date d = null;
	    try {
	        d1 = s.parse(dateTime1);
	        d = s.parse(dateTime2);
	    } catch (ParseException e) {throw new IllegalArgumentException(e);}
	    if((d.getTime()-d1.getTime())>=0){
	    	// Whole days are truncated, so a 36-hour gap returns 1.
	    	return (d.getTime()-d1.getTime())/(24*60*60*1000);
		}else{
			return (d.getTime()-d1.getTime())/(24*60*60*1000)+365;
		}
	    
    }
    
    
    /**
     * 实现将分钟数转换为小时,保留一位小数
     */
    public static String dtime(float data) {
        // "#.0" keeps one decimal place, for example 90 minutes gives "1.5".
        DecimalFormat formater = new DecimalFormat("#.0");
        String data1 = formater.format(data / 60.0f);
        // The pattern gives no digit before the point for values under 1, so 30 minutes formats as
        // ".5" and is prefixed to "0.5". Zero becomes "0.0".
        return data1.startsWith(".") ? "0" + data1 : data1;
    }
    
    /**
     * 将分钟数转换为"x小时x分钟"的形式
     * 
     * @param minutes
     */
    public static String min2hour(long minutes) {
        // Without this check both parts below would be skipped and an empty string returned.
        if (minutes == 0) {
            return "0分钟";
        }
        StringBuffer sb = new StringBuffer();
        // For example 125 minutes gives "2小时5分钟", and 120 gives "2小时" because a zero part is
        // omitted.
        long hours = minutes / 60;
        long mins = minutes % 60;
        if (hours != 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (mins != 0) {
            sb.append(mins);
            sb.append("分钟");
        }
        return sb.toString();
    }
    
    /**
     * 在指定日期上加减天数
     * 
     * @param date
     * @param pattern
     * @param day
     */
    public static String getLastMonth(String date, String pattern, int day) {
        // Adds day days, not months. A negative value moves earlier, and the result is formatted
        // back with the same pattern.
        Date date1 = null;
        DateFormat dateFormat = new SimpleDateFormat(pattern ,Locale.CHINA);
    	try {
    		date1 = dateFormat.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        // Calendar carries across month and year ends, so two days after the 29th of a 30-day
        // month lands on the 1st of the next month.
        calendar.add(Calendar.DATE, day);
        return dateFormat.format(calendar.getTime());
    }
    
    /**
     * 检查时间是否合法
     * 
     * @param strStart
     * @param strEnd
     * @return 0、合法 1、日期为空 2、开始时间大于结束时间 3、搜索间隔超过3日
     */
    public static int checkDate(String strStart, String strEnd) {
        // Both strings must match "yyyy-MM-dd HH:mm". An unparseable value yields null and
        // therefore code 1.
        Date date1 = getDateByString(strStart, "yyyy-MM-dd HH:mm");
        Date date2 = getDateByString(strEnd, "yyyy-MM-dd HH:mm");
        if (date1 == null || date2 == null) {
            return 1;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(date1);
        Calendar end = Calendar.getInstance();
        end.setTime(date2);
        // Equal start and end times are allowed and pass this check.
        if (end.before(start)) {
            return 2;
        }
        long count = getInterval(date1, date2);
        // 60 * 24 * 3 = 4320 minutes, so a span of exactly three days still returns 0, while 4321
        // minutes returns 3.
        if (count > 60 * 24 * 3) {
            return 3;
        }

        return 0;
    }

    /**
     * 根据模式，得到指定格式的时间
     * 
     * @param date
     * @param pattern
     */
    public static String getStringByDate2(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern,Locale.CHINA);
        return df.format(date);
    }

    /**
     * 把字符串时间从一种格式转换成另一种格式
     * 
     * @param strDate
     * @param fromPattern
     * @param toPattern
     */
    public static String getStringByString(String strDate, String fromPattern, String toPattern) {
        DateFormat dateFormat = new SimpleDateFormat(fromPattern, Locale.CHINA);
        Date date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // Parsing uses fromPattern and formatting uses toPattern through getStringByDate, which
        // lets callers reshape a date string, for example "yyyyMMdd" into "yyyy-MM-dd".
        return getStringByDate(date, toPattern);
    }

    /**
     * 把字符串转化成指定的模式的时间格式
     * 
     * @param strData
     * @param pattern
     */
    public static Date getDateByString(String strData, String pattern) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,Locale.CHINA);
        try {
            date = dateFormat.parse(strData);
        } catch (ParseException e) {
            // Returns null instead of throwing on a parse failure, so callers must check for null
            // as checkDate does.
            date = null;
        }
        return date;
    }

    /**
     * 得到指定时间加上n分钟后的时间
     * 
     * @param date
     * @param minute
     * @param pattern
     *            （格式）
     */
    public static String getSomeMinuteAgoTime(Date date, int minute,
            String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative minute moves the time earlier. Reassigning date only changes the local
        // reference, not the caller's Date.
        c.add(Calendar.MINUTE, minute);
        date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,Locale.CHINA);

        return dateFormat.format(date);
    }

    /**
     * 得到date到现在的分钟数
     * 
     * @param date
     */
    public static long getDD(Date date) {
        // Elapsed whole minutes up to now. A future date gives a negative value.
        return (new Date().getTime() - date.getTime()) / (60 * 1000);
    }

    /**
     * 根据模式得到n年之前的时间
     * 
     * @param beforeTime
     * @param pattern
     */
    public static String getYearBefore(int beforeTime, String pattern) {
        // 格式化时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,Locale.CHINA);
        Calendar gl = Calendar.getInstance();

        // A negative beforeTime gives an earlier year.
        gl.add(Calendar.YEAR, beforeTime);

        return dateFormat.format(gl.getTime());
    }
    
    /**
     * 得到from到to两个时间的差,并按照分钟计算
     * 
     * @param from
     * @param to
     */
    public static long getInterval(Date from, Date to) {

        // Truncating division, shared with checkDate. Negative when to is earlier than from.
        return (to.getTime() - from.getTime()) / (60 * 1000);
    }

    /**
     * 根据模式，得到指定格式的时间，
     * 
     * @param date
     * @param pattern
     */
    public static String getStringByDate(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern,Locale.CHINA);
        return df.format(date);
    }

    /**
     * 
     * 检查字符串日期正确性
     * 
     * @param strDate
     * @param pattern
     */
    public static boolean checkDate2(String strDate, String pattern) {
        try {
            DateFormat format = new SimpleDateFormat(pattern,Locale.CHINA);
            Date d2 = format.parse(strDate);
            // Round-trip check: the default lenient parse rolls out-of-range fields over (month 13
            // becomes next January) or accepts unpadded digits. Reformatting then differs from the
            // input, so such strings return false.
            String string2 = format.format(d2);

            if (string2.equals(strDate)) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 得到dateTime到现在的时长(毫秒)
     * 
     * @param dateTime
     * @param pattern
     */
    public static long getDD(String dateTime, String pattern) {
        SimpleDateFormat s = new SimpleDateFormat(pattern,Locale.CHINA);
        Date d = null;
	    try {
	      d = s.parse(dateTime);
	    } catch (ParseException e) {
	      throw new IllegalArgumentException(e);
	    }
        // Milliseconds from the parsed time to now, positive for past times.
        return (new Date().getTime() - d.getTime());
    }

    /**
     * 得到dateTime1与dateTime2的差(毫秒)
     * 
     * @param dateTime1
     * @param dateTime2
     * @param pattern
     */
    public static long getDD(String dateTime1, String dateTime2, String pattern) {
        SimpleDateFormat s = new SimpleDateFormat(pattern,Locale.CHINA);
        Date d1 = null ;
        Date d = null;
	    try {
	      d1 = s.parse(dateTime1);
	      d = s.parse(dateTime2);
	    } catch (ParseException e) {
	      throw new IllegalArgumentException(e);
	    }
	    
        // Sign is dateTime1 minus dateTime2, the opposite order from getIntervalMinutes.
        return (d1.getTime()-d.getTime());
    }

    /**
     * 比较dateTime(格式yyyyMMddHHmmss)与d的先后
     * 
     * @param dateTime
     * @param d
     */
    public static int getDD2(String dateTime, Date d) {
        // Fixed 14-digit pattern. Returns 2 when dateTime is later than d, 1 when earlier and 0
        // when equal.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", 
        		Locale.SIMPLIFIED_CHINESE);
        Date d1 = null ;
	    try {
	      d1 = s.parse(dateTime);
	    } catch (ParseException e) {
	      throw new IllegalArgumentException(e);
	    }
        if (d1.getTime() - d.getTime() > 0) { // 大于
            return 2;
        } else if (d1.getTime() - d.getTime() < 0) {// 小于
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 比较dateTime1与dateTime2的先后
     * 
     * @param dateTime1
     * @param dateTime2
     * @param pattern
     */
    public static int getDD3(String dateTime1, String dateTime2, String pattern) {
    	// Same 2, 1 or 0 result scheme as getDD2, with both times parsed using the caller's
    	// pattern.
    	SimpleDateFormat s = new SimpleDateFormat(pattern,
        		Locale.SIMPLIFIED_CHINESE);
        Date d1 = null ;
        Date d = null;
	    try {
	      d1 = s.parse(dateTime1);
	      d = s.parse(dateTime2);
	    } catch (ParseException e) {
	      throw new IllegalArgumentException(e);
	    }
        
        if (d1.getTime() - d.getTime() > 0) { // 大于
            return 2;
        } else if (d1.getTime() - d.getTime() < 0) {// 小于
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 比较时间的先后
     * 
     * @param dateTime1
     * @param dateTime2
     * @param pattern
     */
    public static int whoEarly(String dateTime1, String dateTime2, String pattern) {
    	SimpleDateFormat s = new SimpleDateFormat(pattern,
        		Locale.SIMPLIFIED_CHINESE);
        Date d1 = null ;
        Date d = null;
	    try {
	      d1 = s.parse(dateTime1);
	      d = s.parse(dateTime2);
	    } catch (ParseException e) {
	      throw new IllegalArgumentException(e);
	    }
        
        // 1 means dateTime1 is the earlier time, 2 the later and 0 the same instant.
        if (d1.getTime() - d.getTime() > 0) { // 大于
            return 2;
        } else if (d1.getTime() - d.getTime() < 0) {// 小于
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 把毫秒时长格式化为"分:秒"
     * 
     * @param dateString
     */
    public static String format(long dateString) {
        // Strips whole days and hours, then minutes and seconds. Only minutes and seconds reach
        // the output, so 3,723,000 ms (1 h 2 min 3 s) returns "02:03".
        long dayDiv = (1000 * 60 * 60 * 24);
        long hourDiv = (1000 * 60 * 60);
        long minuteDiv = (1000 * 60);
        long secondsDiv = 1000;
        long millisecondsDiv = 1;
        long diff = dateString;

        long day = diff / dayDiv;
        diff = diff - day * dayDiv;
        long hour = diff / hourDiv;
        diff = diff - hour * hourDiv;
        long minute = diff / minuteDiv;
        diff = diff - minute * minuteDiv;
        long second = diff / secondsDiv;
        diff = diff - second * secondsDiv;
        long millisecond = diff / millisecondsDiv;
        diff = diff - millisecond * millisecondsDiv;

        // Pads to two digits.
        String minuteString = (minute < 10) ? "0" + minute : "" + minute;
        String secondString = (second < 10) ? "0" + second : "" + second;
        String millisecondString = (millisecond < 10) ? "0" + millisecond : ""
                + millisecond;
        millisecondString = (millisecond < 100) ? "0" + millisecondString : ""
                + millisecondString;

        return minuteString + ":" + secondString;
    }

    /**
     * 获取需要的Calender
     * 
     * @param Days
     *            现在之后多少天
     */
    public static Calendar getNeedDate(int Days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, Days);
        return c;
    }
    
    /**
     * 获取当前日期加上指定天数后的日期(yyyy-MM-dd)
     * 
     * @param days
     */

    public static String getCurDateTime2(int days) {
        // Manual two-digit padding. Calendar.MONTH is zero-based, hence the +1.
        Calendar c = getNeedDate(days);
        String rq;
        int day, year, month;
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);
        rq = year + "-" + ((month < 10) ? "0" + month : month + "") + "-"
                + ((day < 10) ? "0" + day : day + "");
        return rq;
    }

    /**
     * 显示当前月份加上i个月后的月份(yyyy-MM)
     */
    public static String getLastMonth(int i) {
    	SimpleDateFormat formatMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA);		
		Calendar c = Calendar.getInstance();
    	// i may be negative. Only year and month are formatted, so any day clamping by Calendar
    	// does not affect the result.
    	c.add(Calendar.MONTH, i);
    	Date date = c.getTime();
    	return formatMonth.format(date);
    }
    
    public static String getLastMonthFirstDay(){
    	Calendar calendar = Calendar.getInstance();
    	// The month is shifted before the day is set, so day 1 belongs to the target month.
    	calendar.add(Calendar.MONTH, -1);
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	return format.format(calendar.getTime());
    }
    
    public static String getLastMonthLastDay(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, -1);
    	// getActualMaximum is read after the month shift, so it reflects the target month, for
    	// example 29 for February in a leap year. From the 31st, moving into a 30-day month first
    	// clamps to the 30th.
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
    	return format.format(calendar.getTime());
    }
    
    public static String getNextMonthFirstDay(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, 1);
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	return format.format(calendar.getTime());
    }
    
    public static String getNextMonthLastDay(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, 1);
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
    	return format.format(calendar.getTime());
    }
    /**
     * Generalises the methods above: i = -1 matches getLastMonthFirstDay and i = 1 matches
     * getNextMonthFirstDay.
     */
    public static String getThisMonthFirstDay(int i){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, i);
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	return format.format(calendar.getTime());
    }
    
    /**
     * i = 0 gives the last day of the current month.
     */
    public static String getThisMonthLastDay(int i){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, i);
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
    	return format.format(calendar.getTime());
    }
    
    public static String getNowDay(String pattern){
    	// Unlike the other methods, this uses the device's default locale.
    	SimpleDateFormat    formatter    =   new    SimpleDateFormat    (pattern);       
        Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
        return formatter.format(curDate);
    }
    
    public static String getDayToStart(String nowDay){
    	// Keeps the text before the first space, so "yyyy-MM-dd HH:mm" input becomes that date at
    	// 00:00. Input without a space is used whole.
    	return nowDay.split(" ")[0]+" 00:00";
    }
    
    public static String getDayToEnd(String nowDay){
    	// Same split as getDayToStart, ending at 23:59 rather than 23:59:59.
    	return nowDay.split(" ")[0]+" 23:59";
    }
}
