/*
 * Drives BrowserActivity under Robolectric. open() starts it with the address under the URL_KEY
 * extra and runs it to resumed. request() builds a main-frame GET with a user gesture, so
 * LinkInterceptClient's decision can be asked for directly. The tests check the first page loaded,
 * the two ways of closing, finishing when no address is given, and which links stay inside the
 * WebView.
 */
package web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import bootstrap.ViewIds;
import game.host.HostTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserActivityTest extends HostTestBase {
    static final String URL_KEY = "-58546919709866008";

    static BrowserActivity open(String url) {
        Intent intent = new Intent().putExtra(URL_KEY, url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void opensTheUrlOfItsExtrasAndClosesOnTheButtonAndOnBack() {
        BrowserActivity activity = open("https://pay.example.org/page");
        WebView webView = activity.findViewById(ViewIds.webView);
        // getLastLoadedUrl shows what the activity passed to the WebView to load.
        assertEquals("https://pay.example.org/page", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(ViewIds.closeButton).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed, since the first is already finishing.
        BrowserActivity other = open("https://pay.example.org/page");
        // Back is sent through the OnBackPressedDispatcher, as the system would send it, and must
        // end with the activity finishing.
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void finishesWithoutExtras() {
        // With no URL_KEY extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(BrowserActivity.class).setup().get().isFinishing());
    }

    @Test
    public void keepsLinksOfTheStartHostInsideAndSendsOthersOut() {
        BrowserActivity activity = open("https://pay.example.org/page");
        WebView webView = activity.findViewById(ViewIds.webView);
        LinkInterceptClient client = (LinkInterceptClient) shadowOf(webView).getWebViewClient();

        // For the start page's host, false lets the WebView load the link, and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://pay.example.org/next")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // For another host, true stops the WebView from loading it. An intent is started instead,
        // with the address as its data and FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://bank.example.com/auth")));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://bank.example.com/auth", out.getDataString());
        // The bit test only checks that NEW_TASK is among the flags, whatever else is set.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
