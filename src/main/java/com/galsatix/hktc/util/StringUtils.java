package com.galsatix.hktc.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return com.galsatix.jsjklibrary.utils.StringUtils.isEmpty(s);
    }

    /** Null-safe equality (two nulls are equal). */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Cents to a yuan price without trailing zeros and with its unit: "500" → "5元", "250" → "2.5元". */
    public static String convertPenny(String penny) {
        return new BigDecimal(penny.trim()).movePointLeft(2).stripTrailingZeros().toPlainString() + "元";
    }

    /** Cents to a yuan amount with two decimals and no unit: "1250" → "12.50"; empty → "0.00". */
    public static String convertPennyToYuan(String penny) {
        return isEmpty(penny) ? "0.00" : new BigDecimal(penny.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
