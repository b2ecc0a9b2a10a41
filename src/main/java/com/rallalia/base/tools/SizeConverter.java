package com.rallalia.base.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns a byte count into a short readable size such as "1.5MB".
 */
public enum SizeConverter {
    BTrim,
    ArbitraryTrim;

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Steps up a unit while the size is 1024 or more, keeps at most two decimals and drops
     * trailing zeros.
     */
    public String convert(float size) {
        int unit = 0;
        // Stops at GB, so sizes of 1024 GB or more stay in GB; e.g. 1536 gives "1.5KB" and 1024
        // gives "1KB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounding starts from the float's exact binary value.
        BigDecimal value = new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.toPlainString() + UNITS[unit];
    }
}
