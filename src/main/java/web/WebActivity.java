/*
 * Abstract full-screen activity that shows one WebView loading a URL taken from the launching
 * intent's extras, with a close button kept clear of the system bars and cutouts. onCreate sets
 * the immersive flags and cutout mode before super.onCreate and the layout. It finishes at once
 * when the intent has no extras; otherwise it wires the insets, ActivitySetup, the WebView and a
 * back handler. Both the close button and back call finish rather than stepping back through
 * WebView history. onNewIntent only stores the new intent and does not reload the page.
 */
package web;

import bootstrap.LayoutIds;
import bootstrap.ViewIds;

import browser.ActivitySetup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.text.NumberText;

public abstract class WebActivity extends AppCompatActivity {
    private void setupInsets()
    {
        View closeBtn;

        closeBtn=findViewById(ViewIds.closeButton);
        closeBtn.setOnClickListener(this::onCloseClicked);

        // Apply the window insets as margins of the close button
        ViewCompat.setOnApplyWindowInsetsListener(
            closeBtn, (vw, ins)->{
                androidx.core.graphics.Insets innerPad;
                ViewGroup.MarginLayoutParams childParams;

                // Uses the union of the system bar and display cutout insets, so the button avoids
                // both.
                innerPad=ins.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
                );

                // The cast requires a parent layout whose params are MarginLayoutParams. The
                // bottom margin is left untouched.
                childParams=(ViewGroup.MarginLayoutParams)vw.getLayoutParams();

                childParams.leftMargin=innerPad.left;
                childParams.topMargin=innerPad.top;
                childParams.rightMargin=innerPad.right;

                vw.setLayoutParams(childParams);

                // Returning CONSUMED stops these insets from being passed further down to the
                // button's own children.
                return WindowInsetsCompat.CONSUMED;
            }
        );
    }

    private void setupWebView(String url)
    {
        WebView webView;
        WebSettings settings;

        webView=findViewById(ViewIds.webView);

        settings=webView.getSettings();
        // DOM storage and the web database are enabled for pages that keep data in the browser,
        // and the wide viewport honours the page's viewport meta tag.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Compatibility mode lets the WebView load some insecure subresources on a secure page,
        // following WebView's own rules.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);

        // The client gets the same URL, so link filtering compares against the start page's host.
        webView.setWebViewClient(new LinkInterceptClient(this, url));
        webView.loadUrl(url);
    }

    private void onCloseClicked(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String url;


        // Immersive mode hides the status and navigation bars. The layout flags let content draw
        // behind them, which is why setupInsets later pushes the close button clear.
        getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        // The cutout field needs API 28, so older devices skip this call.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            CutoutHelper.setCutoutMode(
                getWindow().getAttributes(),
                WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            );
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutMain);



        // Without extras there is no URL to load, so the activity closes; the return stops the
        // remaining setup.
        if(getIntent().getExtras()==null) {
            finish();
            return;
        }

        setupInsets();

        ActivitySetup.apply(this);

        // The second argument is the default, returned when the extras lack the first key.
        url=getIntent().getExtras().getString(
            NumberText.format(
                -58546919709866008L
            ), NumberText.format(
                -58546936889735192L
            )
        );

        setupWebView(url);

        // Registered as enabled, so back always finishes the activity, even when the WebView has
        // pages to go back to.
        getOnBackPressedDispatcher().addCallback(
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed()
                {
                    finish();
                }
            }
        );

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, but nothing re-reads it
        // after onCreate, so the shown page stays the same.
        setIntent(intent);
    }
}
