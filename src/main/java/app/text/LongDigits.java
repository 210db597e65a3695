/*
 * All three methods ignore the table and return the decimal digits of value, so 42 gives "42" and
 * -7 gives "-7".
 */
package app.text;

/**
 * Stands in for the lookup of the hidden strings: each id gives back its own digits, so names and
 * keys stay distinct. The tables are not read.
 */
public abstract class LongDigits {
    public static String lookup(long value, String[] table) {
        return Long.toString(value);
    }

    public static String digits(long value, String[] table) {
        return Long.toString(value);
    }

    public static String format(long value, String[] table) {
        return Long.toString(value);
    }
}
