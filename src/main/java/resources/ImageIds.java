/*
 * Exposes the app icon drawable resource id as a constant.
 */
package resources;

public abstract  class ImageIds {
  public static final int iconRes = R.drawable.icon;
}
