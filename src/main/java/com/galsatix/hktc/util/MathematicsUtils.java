package com.galsatix.hktc.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathematicsUtils {

    /** dividend / divisor rounded half-up to scale decimals, e.g. (2, 50, 2) gives 0.04. */
    public static double integerDivision(int dividend, int divisor, int scale) {
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
