/*
 * Shows the page at AdConstants.siteUrl in a WebView with JavaScript enabled, behind a progress
 * dialog that a finished page load closes. Load errors pop up a dialog with the error text, and
 * followed links load inside the same WebView.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);



        // Created once and reused by every error callback. Its OK button only closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        progressDialog = ProgressDialog.show(Privacy_Policy_activity.this, "Please Wait...", "Loading...");



        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire for each page or redirect, so the check keeps the dialog
                // from being dismissed more than once.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialog.show();
            }

            // Returning true after loading the URL here keeps every link inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }


        });

            webView.loadUrl(AdConstants.siteUrl);
    }
}
