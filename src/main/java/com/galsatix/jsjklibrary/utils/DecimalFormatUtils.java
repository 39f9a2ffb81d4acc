/*
 * Formats a double as text with one decimal place.
 */
package com.galsatix.jsjklibrary.utils;

import java.util.Locale;

public class DecimalFormatUtils {

    /** One decimal, rounded half-up: 2.345 → "2.3". */
    public static String changeOneDecimalPoint(double value) {
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.1f", value);
    }
}
