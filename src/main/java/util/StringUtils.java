/*
 * True for null or zero length; a string of spaces counts as not empty.
 */
package util;

/**
 * String helpers.
 */
public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
