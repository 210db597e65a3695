/*
 * Exposes one string resource id as a constant.
 */
package bootstrap;

public abstract class StringIds {
  public static final int stringRes = R.string.wtos_token;
}
