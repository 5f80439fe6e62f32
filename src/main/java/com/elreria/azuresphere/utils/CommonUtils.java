/*
 * String and date helpers for display. Null becomes "", a list is joined with a single separator
 * character, a number is left-padded with zeros, and a date is formatted in the device's short
 * date format.
 */
package com.elreria.azuresphere.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

public class CommonUtils {

    public static String null2Empty(String s) {
        return s == null ? "" : s;
    }

    public static String listToString(List<String> list, char separator) {
        return TextUtils.join(String.valueOf(separator), list);
    }

    /**
     * Pads the number with zeros on the left up to the given length.
     */
    public static String addZeroForNum(String str, int strLength) {
        StringBuilder sb = new StringBuilder(null2Empty(str));
        while (sb.length() < strLength) {
            // ("7", 3) gives "007"; null gives all zeros, and a string already long enough is
            // returned unchanged.
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static String getFormattedDate(Date date, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }
}
