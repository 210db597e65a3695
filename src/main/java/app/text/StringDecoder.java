/*
 * decode hands value to LongDigits.lookup, so it returns the decimal text of value.
 */
package app.text;

public abstract class StringDecoder {
    private static final String[] table = new String[] {""};

    public static String decode(long value) {
        return LongDigits.lookup(value, table);
    }
}
