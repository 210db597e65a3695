/*
 * Checks a whole string against ASCII digits: "0123" passes, while "12a", "" and null fail.
 */
package validation;

public abstract class ValueChecker {
    /** True for a non-empty string of digits only. */
    public static boolean isValid(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
