/*
 * Converts a long to text by passing it, with one shared array, to LongDigits.
 */
package app.text;

public abstract class NumberText {
	private static final String[] fallback=new String[1];
	
	static {
		fallback[0]="";
	}
	
	public static String format(long value) {
		return LongDigits.digits(value, fallback);
	}
}
