/*
 * Compile-time ids of the web page screen's layout, its WebView and its back button, read from the
 * generated R class.
 */
package res;

/**
 * Resource ids of the web page screen, taken from the generated R class.
 */
public abstract class ResIds {
  // JSWebViewActivity UI
  public static final int layoutWebView = R.layout.activity_js_web_view;
  public static final int webView = R.id.js_web_view;
  public static final int backBtn = R.id.js_back_btn;
}
