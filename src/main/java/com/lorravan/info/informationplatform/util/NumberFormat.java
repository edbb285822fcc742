/*
 * Reads the digits of an int from the highest place down. It adds a place unit (十, 百, 千) after
 * each nonzero digit, and a group word (万, 亿) after each four-digit group that has a digit. A run
 * of zeros becomes a single 零 placed before the next nonzero digit, and trailing zeros are
 * dropped.
 */
package com.lorravan.info.informationplatform.util;

/**
 * 阿拉伯数字转中文数字，如"1"->"一"，"12"->"十二"，"105"->"一百零五"
 */

public class NumberFormat {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] GROUPS = {"", "万", "亿"};

    public static String toChineseCharI(String intString) {
        // Throws NumberFormatException for text that is not an int; the int range keeps pos/4 at
        // most 2, within GROUPS.
        int n = Integer.parseInt(intString);
        if (n == 0) {
            return DIGITS[0];
        }
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(n);
        boolean zero = false;
        boolean groupHasDigit = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int pos = s.length() - 1 - i;
            int unit = pos % 4;
            if (d == 0) {
                zero = true;
                // A group that ends in zero still gets its group word if it had a digit, e.g.
                // "100000" gives "十" and then "万" here, so "十万".
                if (unit == 0 && pos > 0 && groupHasDigit) {
                    sb.append(GROUPS[pos / 4]);
                    zero = false;
                }
                if (unit == 0) {
                    groupHasDigit = false;
                }
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 十几读作"十几"而不是"一十几"
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
            groupHasDigit = true;
            if (unit == 0 && pos > 0) {
                sb.append(GROUPS[pos / 4]);
                zero = false;
                groupHasDigit = false;
            }
        }
        return sb.toString();
    }
}
