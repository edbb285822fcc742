/*
 * Turns a fixed table of Unicode code points into emoji strings, refilling one shared static list
 * on every call to initEmojiString.
 */
package com.lorravan.info.informationplatform.ui.view;

import java.util.ArrayList;

public class EmojiData {

    public static int[] emojiint = {
            0x1F625, 0x1F609, 0x1F614, 0x1F601,
            0x1F609, 0x1F631, 0x1F616, 0x1F61A,
            0x1F61D, 0x1F60C, 0x1F628, 0x1F637,
            0x1F633, 0x1F612, 0x1F630, 0x1F632,
            0x1F62D, 0x1F61C, 0x1F618, 0x1F621,
            0x1F4AA, 0x1F44A, 0x1F44D, 0x1F449,
            0x1F44E, 0x1F44C, 0x1F448};

    private static ArrayList list = new ArrayList();

    /**
     * Clears and refills the same static list each time and returns it, so a reference from an
     * earlier call sees the new contents; order follows emojiint.
     */
    public static ArrayList initEmojiString() {
        list.clear();
        for (int i = 0; i < emojiint.length; i++) {
            list.add(getEmojiStringByUnicode(emojiint[i]));
        }
        return list;
    }

    private static String getEmojiStringByUnicode(int unicode) {
        // Code points above 0xFFFF become two chars, a surrogate pair.
        return new String(Character.toChars(unicode));
    }
}
