/*
 * Shows the privacy terms in a WebView and lets the user continue to Login only after ticking a
 * consent box. Tapping the ll_text row flips isChick and swaps its icon to match. The confirm
 * button reads that flag: when it is true, it records consent with dpf.setClause("1"), opens Login
 * and closes this screen; otherwise it shows a toast and stays put.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.carmanage.R;

public class ToClauseActivity extends BaseActivity{
	private WebView webView;
	   private LinearLayout ll_btn;
	   private Button bt_login_login;
	   private LinearLayout ll_text;
	   private ImageView iv_text;
	   /**
	    * Consent flag, false each time the screen is created; only the ll_text row changes it, and
	    * only the confirm button reads it.
	    */
	   private boolean isChick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_url);
		 
		 ImageView backView = (ImageView)findViewById(R.id.toPre);
		 backView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setResult(1);
					finish();			
				}
			});
		 
		 TextView top_title = (TextView)findViewById(R.id.topTitle);
		 top_title.setText("隐私条款");
		 
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so the page is not
				// shown over a connection that failed its certificate check.
				handler.cancel();
			}

			/*
			 * 当页面加载结束后的回调
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// 拦截页面内的链接，不进行跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the link was handled, so tapping an in-page
				// link never navigates away from the terms page.
				return true;
			}
		});
		// 设置WebChromeClient类
		webView.setWebChromeClient(new WebChromeClient());
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToClauseActivity.this.finish();
			}
		});
		// 载入页面
		webView.loadUrl("http://www.fleet.example/privacy/privacy.html");
		
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		iv_text = (ImageView) findViewById(R.id.iv_text);
		bt_login_login = (Button) findViewById(R.id.bt_login_login);
		// The button row is set visible here, whatever visibility the layout gives it.
		ll_btn.setVisibility(View.VISIBLE);
		bt_login_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChick) {
					dpf.setClause("1");
					Intent intent = new Intent(ToClauseActivity.this,Login.class);
					startActivity(intent);		
					finish();
				}else {
					Toast.makeText(ToClauseActivity.this, "未勾选我已阅读并同意隐私政策，无法确认", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ll_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the flag, so two taps bring it back to unchecked; the icon is
				// set from the new value so it always shows the current state.
				isChick = !isChick;
				iv_text.setBackgroundResource(isChick ? R.drawable.icon_select : R.drawable.icon_unselect);
			}
		});
		
	}
}
