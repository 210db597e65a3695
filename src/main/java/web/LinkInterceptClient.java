/*
 * A WebViewClient that lets navigation stay inside the WebView only when the requested host equals
 * the host of the start URL given at construction. Any other host is handed to an outside activity
 * through an Intent, and returning true cancels the WebView's own load.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import browser.ActivityWebViewClient;

import logging.Logger;

import app.text.NumberText;

/*
* Sends a URL whose host differs from the start page's host
* to an outside app instead of the in-app webview.
* */
public class LinkInterceptClient extends ActivityWebViewClient {
    private final String url;

    public LinkInterceptClient(Activity activity, String url){
        super(activity);
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest req) {
        Activity activity;
        String urlDomain;

        activity = activityRef.get();
        if(activity == null) {
            // With the activity gone, returning false lets the WebView load the link itself.
            return false;
        }

        // A start URL without a host gives null here, and then every link is sent outward. The
        // comparison is exact, so a subdomain counts as a different host.
        urlDomain = Uri.parse(url).getHost();

        if(urlDomain != null && urlDomain.equals(req.getUrl().getHost())){
            return super.shouldOverrideUrlLoading(webview, req);
        }

        try {
            Intent intent;

            intent = new Intent(NumberText.format(-58546799450781720L), req.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
        }
        catch(Exception e) {
            // If starting the activity fails, the error is only logged and true is still returned,
            // so the link is neither opened outside nor loaded in place.
            Logger.error(
                e, NumberText.format(
                    -58546915414898712L
                )
            );
        }

        return true;
    }
}
