package paysdk;

/**
 * Drawable resource ids, taken from the generated R class.
 */
public abstract class DrawableIds {
  // Input field background with an error
  public static final int inputError = R.drawable.input_error;
  // Input field background
  public static final int inputNormal = R.drawable.input_normal;
}
