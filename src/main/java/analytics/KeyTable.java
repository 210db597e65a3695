/*
 * Holds sixteen key strings in a SparseArray keyed by the character codes of the hex digits.
 * randomIndex picks a slot from 0 to 15, and lookupKey maps that slot to its HEX_DIGITS character
 * and then to that character's string.
 */
package analytics;

import android.util.SparseArray;

import java.util.Random;

public abstract class KeyTable {
    public static SparseArray<String> keyTable;
    /**
     * Order matters to lookupKey: index 0 is 'a', read as key 97, and index 6 is '0', read as key
     * 48.
     */
    public static final char[] HEX_DIGITS = new char[]{'a', 'b', 'c', 'd', 'e', 'f', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    static {
        keyTable = new SparseArray<>(16);
        keyTable.put(97, "REPLACE_WITH_KEY");
        keyTable.put(98, "REPLACE_WITH_KEY");
        keyTable.put(99, "REPLACE_WITH_KEY");
        keyTable.put(100, "REPLACE_WITH_KEY");
        keyTable.put(101, "REPLACE_WITH_KEY");
        keyTable.put(102, "REPLACE_WITH_KEY");
        keyTable.put(48, "REPLACE_WITH_KEY");
        keyTable.put(49, "REPLACE_WITH_KEY");
        keyTable.put(50, "REPLACE_WITH_KEY");
        keyTable.put(51, "REPLACE_WITH_KEY");
        keyTable.put(52, "REPLACE_WITH_KEY");
        keyTable.put(53, "REPLACE_WITH_KEY");
        keyTable.put(54, "REPLACE_WITH_KEY");
        keyTable.put(55, "REPLACE_WITH_KEY");
        keyTable.put(56, "REPLACE_WITH_KEY");
        keyTable.put(57, "REPLACE_WITH_KEY");
    }

    public static int randomIndex() {
        // A new Random is seeded with the current millisecond on each call, so calls within the
        // same millisecond return the same index.
        return new Random(System.currentTimeMillis()).nextInt(16);
    }

    public static String lookupKey(int index) {
        // The char widens to its int code for the SparseArray lookup. Only the upper bound is
        // checked, so a negative index throws ArrayIndexOutOfBoundsException.
        return index < keyTable.size() ? keyTable.get(HEX_DIGITS[index]) : null;
    }

}
