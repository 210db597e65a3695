/*
 * Builds a one-element static text array once at class load, and resolves each long key against it
 * through LongDigits.lookup.
 */
package app.text;

public abstract class LabelTable
{
  private static final String[] texts;
  static
  {
   String []values = new String[1];
     values[0] = "";
     texts = values;
  }
  public static String lookupText(long key){

    return LongDigits.lookup(key, texts);
  }
}
