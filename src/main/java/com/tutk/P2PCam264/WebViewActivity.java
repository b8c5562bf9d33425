/*
 * Shows a web page full-screen beneath the layout's own title and close button. onCreate reads
 * optional "url" and "title" extras, configures the WebView and starts loading, sending addresses
 * that end in "pdf" through the docs.google.com viewer. A chrome client and a view client show the
 * progress dialog while a page loads and hide it when loading completes, and links clicked inside
 * the page are loaded in this same view. The Back key steps through the page history before
 * leaving the activity, and onDestroy dismisses the dialog and destroys the WebView.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.custom.dialog.CustomProgressDialog;

public class WebViewActivity extends Activity {
    private final String TAG = WebViewActivity.class.getSimpleName();

    private final String HELP_DOMAIN_01 = "https://help.example";
    private final String HELP_DOMAIN_02 = "https://support.example";

    private WebView mWebView;
    private CustomProgressDialog progressDialog;

    private String loadURL = null;
    private String mTitle = null;

    private TextView tvTitle;
    private ImageButton btnClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies tvTitle and btnClose in place of the action bar.
        ActionBar mActionBar = getActionBar();
        mActionBar.hide();


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Hides the navigation bar, and the immersive flag keeps it hidden until the user swipes
        // in from the screen edge.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);

        // Both extras are optional. Without them, loadURL and mTitle stay null and no page loads.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            loadURL = data.getString("url");
            mTitle = data.getString("title");
        }

        Log.i(TAG, "onCreate: contentUrl = " + loadURL);

        setContentView(R.layout.webview);

        // One dialog instance is created here and shown or hidden by both clients below.
        progressDialog = new CustomProgressDialog(this, getString(R.string.vtech_loading));

        tvTitle = findViewById(R.id.tvTitle);
        // A missing title extra sets null, which shows as empty text.
        tvTitle.setText(mTitle);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
                // Called right after finish so that the exit plays the push-right animations
                // instead of the default transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        mWebView = (WebView) findViewById(R.id.webView);

        // Fixes text zoom at 100 percent, so the system font-size setting does not scale page
        // text.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setSupportZoom(true);
        // Together with overview mode below, the page is laid out at its viewport width and zoomed
        // out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // PDF documents are shown through the online document viewer
        if (loadURL != null && loadURL.endsWith("pdf")) {
            String pdfUrl = "https://docs.google.com/viewer?url=" + loadURL;
            mWebView.loadUrl(pdfUrl);
        } else if (loadURL != null) {
            mWebView.loadUrl(loadURL);
        }


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i(TAG, " newProgress == " + newProgress);

                // Progress below 100 shows the dialog again if it was hidden, so it can come back
                // for each new load.
                if (newProgress >= 100) {
                    progressDialog.dismiss();
                } else if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with the dismiss in onPageFinished, so the dialog covers each page from
                // start to finish.
                progressDialog.show();
                Log.i(TAG, " == onPageStarted == ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressDialog.dismiss();

                Log.i(TAG, " == onPageFinished == ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d(TAG, "shouldOverrideUrlLoading  url == " + url);

                view.loadUrl(url);

                // Links inside the page follow the same "pdf" suffix rule as the first load.
                if (url.endsWith("pdf")) {
                    String pdfUrl = "https://docs.google.com/viewer?url=" + url;

                    Log.d(TAG, "shouldOverrideUrlLoading  pdfUrl == " + pdfUrl);

                    view.loadUrl(pdfUrl);
                } else {
                    view.loadUrl(url);
                }

                // Returning true tells the WebView that the app handled the navigation itself, so
                // the loads above take the place of the default load.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only logged; the progress dialog is still left to the progress and finish
                // callbacks.
                Log.e(TAG, " onReceivedError == " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                Log.e(TAG, " onReceivedSslError == " + error.toString());

                // The default handling in the base class cancels the load when the certificate has
                // an error.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts as true, meaning the key was consumed; it changes only when the default handling
        // runs.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back moves through the page history first, and only when there is no earlier
                // page does the default handling finish the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A page still loading leaves the dialog showing; it goes with the activity.
        progressDialog.dismiss();
        // The field is cleared after destroy so that the activity no longer holds the destroyed
        // view.
        mWebView.destroy();
        mWebView = null;
    }


}
