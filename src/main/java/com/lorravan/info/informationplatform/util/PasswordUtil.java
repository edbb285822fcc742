/*
 * encrypt returns its argument unchanged; the private helpers reverse a string by swapping
 * mirrored characters.
 */
package com.lorravan.info.informationplatform.util;

public class PasswordUtil {
    public static String encrypt(String password) {
        return password;
    }

    private static String swapBothSides(String s) {
        char[] chars = s.toCharArray();
        swapBothSides(chars);
        return new String(chars);
    }

    private static void swapBothSides(char[] chars) {
        // Stops at the middle: for "abcde" it swaps 0 with 4 and 1 with 3, then 2 < 2 fails; empty
        // and one-char arrays stay unchanged.
        for (int i = 0, len = chars.length; i < len - 1 - i; i++) {
            char tmp = chars[i];
            chars[i] = chars[len - 1 - i];
            chars[len - 1 - i] = tmp;
        }
    }

}
