/*
 * Converts between Date values and strings in several fixed patterns, and turns dates into Chinese
 * display text such as weekday names, relative ages and time-of-day labels. Almost every method
 * builds its own SimpleDateFormat on each call; only displayTime uses the two shared static
 * formatters. The relative-age methods first find today's midnight by formatting now as yyyy-MM-dd
 * and parsing it back. They then pick a label by comparing the distance from that midnight with
 * one day in milliseconds. The Date parsers log a failed parse and return null rather than
 * throwing, so callers that chain them can receive a null Date.
 */
package com.callanix.example.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    /**
     * Used only by displayTime, for dates in the current year that are at least a day old: month
     * and day with the time, but no year.
     */
    static SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    /**
     * Used by displayTime for dates from another year, where the full year must be shown.
     */
    static SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /*
     * 比较两个"yyyy-MM-dd"格式的日期字符串
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int compareDate(String date1, String date2) {
        // parseDate returns null for a string that is not yyyy-MM-dd, so a bad argument makes the
        // compareTo below throw NullPointerException.
        Date date_1 = parseDate(date1);
        Date date_2 = parseDate(date2);
        // Negative when date1 is earlier, zero when equal, positive when later. Only the day
        // matters, since both dates are parsed at midnight.
        int i = date_1.compareTo(date_2);
        return i;
    }


    /**
     *
     * 将指定格式字符串日期类型的转为日期类型
     *
     * @param date_str
     * @return
     */
    public static Date parseDate(String date_str) {
        Date date = null;
        try {
            // parse ignores text after the date, so "2011-06-02 15:08" yields midnight of that
            // day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(date_str);
        } catch (Exception e) {
            // Any failure, including a null argument, leaves date null.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取真实的时间，补"0"
     *
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @return
     */
    public static String getRealDate(int year, int monthOfYear, int dayOfMonth) {
        //时间动态取得
        String monthSTR = "";
        // monthOfYear is zero-based as in Calendar.MONTH, so 0..8 become "01".."09" and 9 becomes
        // "10"; e.g. (2011, 5, 2) gives "2011-06-02".
        if (monthOfYear < 9) {
            monthSTR = "0" + (monthOfYear + 1);
        } else {
            monthSTR = (monthOfYear + 1) + "";                                                //月
        }
        String daySTR = "";
        // Days are one-based, so only 1..9 get a leading zero.
        if (dayOfMonth <= 9) {
            daySTR = "0" + dayOfMonth;
        } else {
            daySTR = dayOfMonth + "";                                                        //日
        }
        return year + "-" + monthSTR + "-" + daySTR;    //返回形式是 年-月-日
    }

    /**
     * 获取真实的时间，补"0"
     *
     * @param hourOfDay
     * @param minuteOfHour
     * @return
     */
    public static String getRealDate(int hourOfDay, int minuteOfHour) {
        //时间动态取得
        String hourSTR = "";
        // Example: (9, 5) gives "09:05"; values of 10 or more are used as they are.
        if (hourOfDay <= 9) {
            hourSTR = "0" + hourOfDay;
        } else {
            hourSTR = hourOfDay + "";                                                        //时
        }
        String minuteSTR = "";
        if (minuteOfHour <= 9) {
            minuteSTR = "0" + minuteOfHour;
        } else {
            minuteSTR = minuteOfHour + "";                                                        //分
        }
        return hourSTR + ":" + minuteSTR;    //返回形式是 时:分
    }

    /**
     * 获取整数值
     *
     * @param value
     * @return 例04-->4 ，43-->43
     */
    public static int getRealValue(String value) {
        int i = 0;
        // Only one leading zero is removed, e.g. "04" becomes "4" before Integer.valueOf;
        // non-numeric text throws NumberFormatException.
        if (value.startsWith("0")) {
            value = value.substring(1, value.length());
        }
        i = Integer.valueOf(value);
        return i;
    }

    /**
     * 获取当前时间
     *
     * @return 2011-06-02 15:08:22
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //对日期进行格式转换
        String str = sdf.format(new Date());
        return str;  //返回代表时间的字符串形式
    }

    /**
     * 获取短时间
     *
     * @return 2011-06-02 15:08
     */
    public static String getFestivalCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //对日期进行格式转换
        String str = sdf.format(new Date());
        return str;  //返回代表时间的字符串形式
    }

    /**
     * 获取当前日期年、月，如：2011年2月  星期三
     *
     * @return
     */
    public static String getCurDayInfo() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; the result looks like 2011年2月  星期三, with two
        // spaces before the weekday.
        int month = c.get(Calendar.MONTH) + 1;
        int week = c.get(Calendar.DAY_OF_WEEK);
        return year + "年" + month + "月" + "  " + getWeek(week);
    }

    /**
     * 获取当前日 如：20
     *
     * @return
     */
    public static String getCurDay() {
        String result = "";
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Pads single-digit days, e.g. 5 gives "05".
        if (day <= 9) {
            result = "0" + day;
        } else {
            result = day + "";
        }
        return result;
    }

    /**
     * 将星期转为中文格式，如：星期一
     *
     * @param dayOfWeek
     * @return
     */
    public static String getWeek(int dayOfWeek) {
        String strWeek = "";
        // Expects Calendar.DAY_OF_WEEK values, SUNDAY being 1 through SATURDAY 7; any other number
        // returns an empty string.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                strWeek = "星期日";
                break;
            case Calendar.MONDAY:
                strWeek = "星期一";
                break;
            case Calendar.TUESDAY:
                strWeek = "星期二";
                break;
            case Calendar.WEDNESDAY:
                strWeek = "星期三";
                break;
            case Calendar.THURSDAY:
                strWeek = "星期四";
                break;
            case Calendar.FRIDAY:
                strWeek = "星期五";
                break;
            case Calendar.SATURDAY:
                strWeek = "星期六";
                break;
        }
        return strWeek;
    }

    /**
     * 根据字符串日期格式返回"今天、昨天、5天前、5个月前、5年前、未来"
     *
     * @param oldStr
     * @return
     */
    public static String getDateDistance(String oldStr) {
        // oldStr is read as yyyy-MM-dd, so any time part is dropped and old is that day's
        // midnight; an unparseable string leaves old null.
        Date old = StringToDate(oldStr);
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(now);
        String resultStr = "";
        try {
            // The round trip through the yyyy-MM-dd string truncates now to today's midnight.
            Date today = format.parse(todayStr);
            // result is how many milliseconds today's midnight lies after old; 86400000 is one
            // day.
            long result = today.getTime() - old.getTime();
            if (result < -86400000) {
                resultStr = "未来";
            } else if (result >= -86400000 && result <= 0) {
                // Because old is always a midnight here, the same day gives result 0.
                resultStr = "今天";
            } else if (result > 0 && result <= 86400000) {
                // One day back gives result 86400000 and is labelled yesterday, with two trailing
                // spaces.
                resultStr = "昨天  ";
            } else {
                // Counts whole days, e.g. 45 days gives 45/30 = 1 month and 400 days gives 400/365
                // = 1 year; months are used only from 31 days on.
                long num = result / 86400000;
                if (num > 0 && num < 31) {
                    resultStr = num + "天前";
                } else if (num >= 31 && num <= 365) {
                    num = num / 30;
                    resultStr = num + "个月前";
                } else if (num > 365) {
                    num = num / 365;
                    resultStr = num + "年前";
                }
            }
        } catch (ParseException e) {
            //解析失败时返回时间部分
            resultStr = oldStr.split(" ")[1];
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 根据时间差生成字符串日期格式，资讯模块专用
     *
     * @param target
     * @return
     * @throws ParseException
     */
    public static String getDateContent(String target) throws ParseException {
        // Delegates with addTime false, so only today's entries carry a clock time.
        return getDateContent(target, false);
    }

    /**
     * 根据时间差生成字符串日期格式，资讯模块专用
     *
     * @param target
     * @param addTime
     * @return
     */
    public static String getDateContent(String target, boolean addTime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";

        //如果有毫秒
        if (target.contains(".")) {
            // A dot is taken to mean a millisecond suffix, as in "2011-06-02 15:08:22.123".
            pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            Date targetDate = format.parse(target);
            if (targetDate != null) {
                return getDateContent(targetDate, addTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Any parse failure ends here with an empty string instead of an exception.
        return "";
    }

    /**
     * 根据时间差生成字符串日期格式，资讯模块专用
     *
     * @param old     较早的时间
     * @param addTime 是否添加详细时间
     * @return
     * @throws ParseException
     */
    public static String getDateContent(Date old, boolean addTime) throws ParseException {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(now);
        // today is the current day's midnight; result below is how far it lies after old, in
        // milliseconds.
        Date today = format.parse(todayStr);
        long result = today.getTime() - old.getTime();
        String resultStr = "";
        // old lies more than one day after today's midnight.
        if (result < -86400000) {
            resultStr = "未来";
        } else if (result >= -86400000 && result <= 0) {
            //今天
            resultStr = getTimeTitle(old) + " " + getDetailedTime(dateToString(old).split(" ")[1]);
            // Returns early, so addTime never applies to today's entries, which already carry the
            // hour and minute; e.g. old at 15:08:22 today gives "下午 15:08".
            return resultStr;
        } else if (result > 0 && result <= 86400000) {
            // Covers yesterday's midnight up to today's midnight, e.g. yesterday 07:30 gives "昨天
            // 早上".
            resultStr = "昨天  " + getTimeTitle(old);
        } else if (isCurrentWeek(old)) {
            //如果是本周的时间返回星期
            resultStr = getWeekDay(dateToStr(old));
        } else {
            //直接返回完整的日期
            resultStr = dateToString(old).split(" ")[0];
        }

        //如果要加详细时间
        if (addTime) {
            // Appends hour and minute to the weekday or date, e.g. "星期一 09:30" or "2011-06-02
            // 09:30".
            resultStr += " " + getDetailedTime(dateToString(old).split(" ")[1]);
        }
        return resultStr;
    }

    /**
     * 返回时间点
     *
     * @param old
     * @return
     */
    private static String getTimeTitle(Date old) {
        // getHours reads the hour in the default time zone; e.g. 14 falls in 13~14 and yields 中午,
        // while 19 falls through to 晚上.
        int hour = old.getHours();
        // 0~6点凌晨；7~8点早上；9~12点上午；13~14点中午；15~18点下午；其余晚上
        return hour >= 0 && hour <= 6 ? "凌晨" : hour > 6 && hour <= 8 ? "早上"
                : hour > 8 && hour <= 12 ? "上午" : hour > 12 && hour <= 14 ? "中午"
                        : hour > 14 && hour <= 18 ? "下午" : "晚上";
    }

    /**
     * 将日期转为格式"yyyy-MM-dd HH:mm:ss"
     *
     * @param date
     * @return
     */
    public static String dateToString(java.util.Date date) {
        // Seconds precision; getDateContent splits this output on the space to take the date half
        // or the time half.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = df.format(date);
        return str;
    }

    /**
     * 将日期转为格式"yyyy-MM-dd"
     *
     * @param date
     * @return
     */
    public static String dateToStr(java.util.Date date) {
        // Date-only form that getDateContent passes to getWeekDay.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String str = df.format(date);
        return str;
    }

    /**
     * 判断日期是否是本周
     *
     * @param oldDate
     * @return
     */
    public static boolean isCurrentWeek(Date oldDate) {
        boolean flag = false;
        //本周第一天
        Calendar currentStartDate = new GregorianCalendar();
        // With Monday as the first day, setting DAY_OF_WEEK to MONDAY moves to this week's Monday.
        // A Sunday is therefore the end of its week, not the start of the next.
        currentStartDate.setFirstDayOfWeek(Calendar.MONDAY);
        currentStartDate.set(Calendar.HOUR_OF_DAY, 0);
        currentStartDate.set(Calendar.MINUTE, 0);
        currentStartDate.set(Calendar.SECOND, 0);
        currentStartDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date startDate = (Date) currentStartDate.getTime().clone();

        //本周最后一天
        Calendar currentEndDate = new GregorianCalendar();
        currentEndDate.setFirstDayOfWeek(Calendar.MONDAY);
        currentEndDate.set(Calendar.HOUR_OF_DAY, 23);
        currentEndDate.set(Calendar.MINUTE, 59);
        currentEndDate.set(Calendar.SECOND, 59);
        // Likewise moves to the Sunday that closes the same Monday-based week, at 23:59:59.
        currentEndDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date endDate = (Date) currentEndDate.getTime().clone();

        //判断是否本周内
        if (oldDate.getTime() < startDate.getTime() || oldDate.getTime() > endDate.getTime()) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据字符串日期返回星期，如"星期一"
     *
     * @param DateStr
     * @return
     */
    public static String getWeekDay(String DateStr) {
        // Only the yyyy-MM-dd prefix of DateStr is read, so DateStr must start with a date in that
        // form.
        Date date = StringToDate(DateStr);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int week = c.get(Calendar.DAY_OF_WEEK);
        String weekDay = getWeek(week);
        return weekDay;
    }

    /**
     * 获取详细时间，如21:16:30，就是去掉秒
     *
     * @param time
     * @return time
     * @Title: getDetailedTime
     */
    public static String getDetailedTime(String time) {
        // Cuts at the last colon, so "21:16:30" gives "21:16"; a string with no colon makes
        // substring throw StringIndexOutOfBoundsException.
        return time.substring(0, time.lastIndexOf(":"));
    }

    /**
     * 根据简写返回全写的星期日期
     *
     * @param str
     * @return
     */
    public static String getWeek(String str) {
        // Unknown input, including the 星期 forms, is returned trimmed and unchanged; 周日 maps to
        // 星期天, while getWeek(int) uses 星期日.
        String s = str.trim();
        if (s.equals("周一")) {
            s = "星期一";
        } else if (s.equals("周二")) {
            s = "星期二";
        } else if (s.equals("周三")) {
            s = "星期三";
        } else if (s.equals("周四")) {
            s = "星期四";
        } else if (s.equals("周五")) {
            s = "星期五";
        } else if (s.equals("周六")) {
            s = "星期六";
        } else if (s.equals("周日")) {
            s = "星期天";
        }
        return s;
    }

    /**
     * 根据数字返回[周一 至 周日]星期
     *
     * @param str
     * @return
     */
    public static String week(String str) {
        // Here Monday is 1 and Sunday is 7, unlike Calendar.DAY_OF_WEEK, where Sunday is 1; any
        // other input comes back trimmed.
        String s = str.trim();
        if (s.equals("1")) {
            s = "周一";
        } else if (s.equals("2")) {
            s = "周二";
        } else if (s.equals("3")) {
            s = "周三";
        } else if (s.equals("4")) {
            s = "周四";
        } else if (s.equals("5")) {
            s = "周五";
        } else if (s.equals("6")) {
            s = "周六";
        } else if (s.equals("7")) {
            s = "周日";
        }
        return s;
    }

    /**
     * 获取当前月的第一天
     *
     * @return
     */
    public static String getNowDateMonthForm() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);    //获取年份
        // The zero-based month is passed on as is, because getRealDate adds one.
        int month = ca.get(Calendar.MONTH);    //获取月份
        // Gives the first day of the current month, e.g. 2011-06-01 in June 2011.
        int minDay = ca.getActualMinimum(Calendar.DAY_OF_MONTH);
        return getRealDate(year, month, minDay);
    }

    /**
     * 获取当前月最后一天
     *
     * @return
     */
    public static String getNowDateMonthTo() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份
        // The actual length of the current month, e.g. 28 in February 2011, giving 2011-02-28.
        int maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
        return getRealDate(year, month, maxDay);
    }

    /**
     * 获取当前日
     *
     * @return
     */
    public static String getNowDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份
        int day = ca.get(Calendar.DAY_OF_MONTH);
        return getRealDate(year, month, day);

    }

    /**
     * 获取年或月或日
     *
     * @param dateStr
     * @param index   要获取的是 0:年 1:月 2：日
     * @return
     */
    public static int getDateOfYearOrMonthOrDay(String dateStr, int index) {
        //参数校验
        if (dateStr == null) {
            // null is folded into the empty case, so the same check rejects it.
            dateStr = "";
        }
        if (dateStr.trim().equals("")) {
            throw new IllegalArgumentException("日期字符串dateStr不能为空！");
        }
        if (dateStr.trim().equals("")) {
            throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
        }
        if (!dateStr.contains("-")) {
            throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-01日期形式！");
        }
        // index picks the year, month or day field of the split string.
        if (index < 0 || index > 2) {
            throw new IllegalArgumentException("index应该是0、1或者2");
        }
        if (dateStr.trim().equals("")) {
            throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
        }

        int result = 0;                                                                //结果
        if (dateStr != null && dateStr.length() > 0 && index >= 0) {
            // Example: "2011-07-08" with index 1 splits out "07", drops the leading zero and
            // returns 7. A string with fewer dash-separated parts than index+1 throws
            // ArrayIndexOutOfBoundsException.
            String[] strs = dateStr.split("-");
            String strItem = strs[index];
            String resultStr = strItem;
            if (strItem.startsWith("0")) {
                resultStr = strItem.substring(1);
            }
            result = Integer.parseInt(resultStr);
        }
        return result;
    }

    public static Date StringToDate(String str) {
        // Same pattern as parseDate, but only ParseException is caught here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String DateToString(Date date) {
        // Minute precision, unlike dateToString, which keeps seconds; the two names differ only in
        // letter case.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strDate = sdf.format(date);
        return strDate;
    }

    /**
     * Date转为String
     *
     * @param date
     * @return
     */
    public static String Date2String(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdf.format(date);
        return strDate;
    }

    /**
     * String转为Date
     *
     * @param str
     * @return
     */
    public static Date String2Date(String str) {
        // Input must include hours and minutes, e.g. "2011-06-02 15:08"; a date alone fails to
        // parse and returns null.
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date StringTurnDate(String str) {
        // Only the time is parsed, so the date part falls on 1970-01-01 in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        // Prints the raw input to standard output before parsing.
        System.out.println(str);
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String displayTime(Date dt) {
        Date now = new Date();
        String returnValue;
        // getYear compares calendar years, so a date from last December shows the full timestamp
        // even when it is only hours old.
        if (now.getYear() != dt.getYear()) {
            returnValue = fullTimeFormat.format(dt);
        } else {
            // The inline labels read the returned array as whole days, hours and minutes of the
            // elapsed milliseconds.
            long[] distance = DateDistance.getDistanceTimes(now.getTime() - dt.getTime());
            if (distance[0] > 0) {//day
                returnValue = displayTimeFormat.format(dt);
            } else if (distance[1] > 0) {//hour
                returnValue = distance[1] + "小时前";
            } else if (distance[2] > 1) {//minute
                returnValue = distance[2] + "分钟前";
            } else{
                returnValue = "刚刚";
            }
        }

        return returnValue;
    }

}
