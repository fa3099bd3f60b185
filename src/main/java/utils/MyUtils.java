/*
 * Stateless static helpers for digit checks, text clean-up, display numbers, date ranges and the
 * sorted parameter string used for signing. None of them keeps anything between calls.
 */
package utils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串、数字与日期的小工具
 */
public class MyUtils {

    /**
     * True only for a non-empty run of digits, so "12" is numeric and "-1" or "" are not.
     */
    public static boolean isNumeric(String str) {
        // matches requires the whole string to fit, so "12a" fails; \d covers only ASCII digits by
        // default.
        return str.matches("\\d+");
    }

    /**
     * 去掉换行符和制表符以及首尾空白；null 原样返回
     */
    public static String replaceStr(String str) {
        if (str == null) {
            return null;
        }
        // Spaces inside the text stay. For example, " a\tb\n" becomes " ab" after the replace and
        // "ab" after trim.
        return str.replaceAll("[\\t\\r\\n]", "").trim();
    }

    /**
     * 只保留第一个全角"："之后的部分，没有"："时原样返回。例如 "三年级：数学" 返回 "数学"
     */
    public static String subString(String str) {
        int index = str.indexOf("：");
        return index > -1 ? str.substring(index + 1) : str;
    }

    /**
     * 一万及以上以"万"为单位，保留一位小数。例如 12345 返回 "1.2万"，999 返回 "999"
     */
    public static String numberConversion(int number) {
        if (number >= 10000) {
            // "#.#" drops a zero fraction and rounds half-even. So 10000 gives "1万" and 12345
            // gives 1.2345, which becomes "1.2万".
            return new DecimalFormat("#.#").format(number / 10000.0) + "万";
        }
        return String.valueOf(number);
    }

    /**
     * 判断时间是否在 [beginTime, endTime] 区间内（含两端）
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        return !nowTime.before(beginTime) && !nowTime.after(endTime);
    }

    /**
     * 判断时间是否未超过 endTime（含 endTime）
     */
    public static boolean belongCalendar(Date nowTime, Date endTime) {
        return !nowTime.after(endTime);
    }

    /**
     * 按参数名排序拼接成 "k1=v1&k2=v2" 的待签名字符串
     */
    public static String putParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1} gives "a=1&b=2". Values are
        // not URL-encoded, and a null value appears as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
