/*
 * Turns a long into a string by passing it, with a fixed one-entry table, to LongDigits.format.
 */
package app.text;

public abstract class LongEncoder
{
    private static final String [] table = new String [] {""};

    public static String encode(long value)
    {
        return LongDigits.format(value, table);
    }
}
