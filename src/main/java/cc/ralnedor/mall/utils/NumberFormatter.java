/*
 * Formats a double as a string with a fixed number of decimals, rounding half up.
 */
package cc.ralnedor.mall.utils;

import java.math.BigDecimal;

public class NumberFormatter {

    /**
     * The value rounded half-up to digits decimals, e.g. format(49.96, 1) gives "50.0".
     */
    public static String format(double value, int digits) {
        // valueOf starts from the double's shortest decimal string, so 2.675 rounds to 2.68
        // instead of following its slightly lower binary value.
        return BigDecimal.valueOf(value).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
