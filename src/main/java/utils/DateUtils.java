/*
 * Formatting and date arithmetic helpers. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads, and the adding and subtracting is handed to
 * VipList.getTime.
 */
package utils;

import model.VipList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化与计算
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY is 1, so Sunday maps to index 0.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天的日期，例如 "2017-09-01"
     */
    public static String StringData() {
        // Formats with the device's default time zone and locale.
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    /**
     * 时钟显示，例如 "09:05"
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 在 "yyyy-MM-dd" 日期上加减时间，由 VipList.getTime 计算：0 加月，1 加年，2 减月，3 减年。
     * 例如 getTime("2017-01-31", 0, 1) 返回 "2017-02-28"。无法解析时原样返回
     */
    public static String getTime(String date, int type, int months) {
        return VipList.getTime(date, type, months);
    }

    /**
     * 日期对应的星期，例如 "2017-09-01 10:00:00" 返回 "星期五"。只读取开头的 "yyyy-MM-dd"；
     * 无法解析时返回空串
     */
    public static String getWeek(String time) {
        try {
            Calendar c = Calendar.getInstance();
            // DateFormat.parse(String) reads only as far as the pattern needs and ignores the
            // remaining text. That is why a trailing time part is accepted.
            c.setTime(new SimpleDateFormat(DATE_PATTERN).parse(time));
            return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
