/*
 * Shows the privacy terms page in a WebView beneath a title bar with a back button.
 */
package com.ralviria.carmanage.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class ClauseActivity extends BaseActivity {

	private WebView webView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_url);
        ImageView toPre = (ImageView)findViewById(R.id.toPre);
        toPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(1);
                finish();
            }
        });
        TextView topTitle = (TextView)findViewById(R.id.topTitle);
        topTitle.setText("隐私条款");

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and multiple windows are enabled, but a plain WebChromeClient does not grant
        // requests to open a new window.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Cancelling makes the WebView refuse a page whose certificate check fails, rather
                // than loading it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link navigation. The WebView therefore stays on
                // the loaded page, and no other app is opened.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        toPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        webView.loadUrl("http://www.fleet.example/privacy/privacy.html");
    }
}
