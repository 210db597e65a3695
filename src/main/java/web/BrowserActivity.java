package web;

/**
 * The in-app browser as the manifest names it: it opens the URL given in its extras.
 */
public class BrowserActivity extends WebActivity {
}
