/*
 * True for null or whitespace-only text: "  " trims to length 0.
 */
package com.cmstopcloud.librarys.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
