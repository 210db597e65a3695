/*
 * Forwards a string to ValueChecker.isValid and returns that result unchanged.
 */
package R;

import validation.ValueChecker;

public abstract class StringUtils {
    public static boolean isNumericValid(String str) {
        return ValueChecker.isValid(str);
    }
}
