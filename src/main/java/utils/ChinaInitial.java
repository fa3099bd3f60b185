/*
 * Builds an initials string by asking pinyin4j for each character's readings. Characters with no
 * reading, such as letters, digits or punctuation, pass through unchanged before the whole result
 * is case-folded.
 */
package utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字拼音首字母
 */
public class ChinaInitial {

    /**
     * 每个汉字取拼音首字母（多音字取第一个读音），其他字符原样保留。
     * 例如 "小学课堂" 返回 "XXKT"（upper 为 false 时返回 "xxkt"）
     */
    public static String getPYIndexStr(String str, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            // Non-Chinese text is case-folded as well, so "ab1" with upper set gives "AB1".
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : c);
        }
        return upper ? sb.toString().toUpperCase() : sb.toString().toLowerCase();
    }
}
