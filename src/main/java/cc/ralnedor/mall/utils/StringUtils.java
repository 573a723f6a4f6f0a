/*
 * Small string checks (empty, digits only) and a random unique name built from a UUID.
 */
package cc.ralnedor.mall.utils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for a non-empty string of decimal digits only.
     */
    public static boolean isNumeric(String s) {
        // \\d+ must match the whole string, so "", "-1" and "1.5" all give false.
        return s != null && s.matches("\\d+");
    }

    /**
     * A new unique name, 32 hex characters.
     */
    public static String generateName() {
        // Removing the four hyphens from the 36-character UUID string leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
