package paysdk;

/**
 * Color resource ids, taken from the generated R class.
 */
public abstract class ResColor {
  // Text of a field's error
  public static final int textError = R.color.text_error;
  // Text of a field's hint
  public static final int textNormal = R.color.text_normal;
}
