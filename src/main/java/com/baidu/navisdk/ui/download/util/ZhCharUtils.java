package com.baidu.navisdk.ui.download.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Pinyin initials of Chinese names, from the position of each character in the GB2312 table
 * (its level-1 characters are ordered by pinyin).
 */
public class ZhCharUtils {

    /** First GB2312 code of each initial, with the end of level 1 last. */
    private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Lower-case initials of the name, e.g. "北京" gives "bj". ASCII letters and digits are kept
     * (lower-cased); characters outside level 1 of GB2312 are left out.
     */
    public static String getFirstLetters(String chineseName) {
        // null in gives null out; an empty name gives an empty string.
        if (chineseName == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chineseName.length(); i++) {
            char ch = chineseName.charAt(i);
            // Of ASCII, only letters and digits are kept; spaces and punctuation are dropped.
            if (ch < 0x80) {
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(Character.toLowerCase(ch));
                }
                continue;
            }
            byte[] bytes = String.valueOf(ch).getBytes(GB2312);
            // Characters GB2312 cannot encode come back as one replacement byte, so this check
            // skips them.
            if (bytes.length != 2) {
                continue;
            }
            // & 0xff undoes Java's signed bytes before the two bytes form a big-endian code.
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            // LETTERS has one entry fewer than BOUNDS, so BOUNDS[j + 1] stays in range; codes in
            // no range add nothing.
            for (int j = 0; j < LETTERS.length(); j++) {
                if (code >= BOUNDS[j] && code < BOUNDS[j + 1]) {
                    sb.append(LETTERS.charAt(j));
                    break;
                }
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }
}
