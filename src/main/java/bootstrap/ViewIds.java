package bootstrap;

/**
 * View ids, taken from the generated R class.
 */
public abstract class ViewIds {
  // Close button of the in-app browser
  public static final int closeButton = R.id.close_button;
  // WebView of the in-app browser
  public static final int webView = R.id.web_view;
}
