/*
 * Shows a service-guide web page in a WebView, with a progress bar and a back button in the top
 * bar. onCreate calls initView first, because initData and the back-key handler use the WebView
 * and progress bar it looks up. The WebView settings enable JavaScript and turn caching off.
 * CommonWebViewClient keeps every link inside this WebView and shows or hides the progress bar
 * around each page load. The chrome client also updates the bar and asks the user before a page
 * gets location access. The hardware back key walks back through the page history before it closes
 * the screen.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.R;

public class ServerOnLineActivity extends BaseActivity {
	/**
	 * Page-load indicator; shown when a page starts and hidden on finish, on error or when
	 * progress reaches 100.
	 */
	private ProgressBar pb;
	private WebView wv;
	protected ProjectApplication applica;
	private Context mContext;
	private WebSettings setting;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_activity);
		applica = ProjectApplication.getInstance();
		// Order matters: initView assigns wv and pb, which initData dereferences straight away.
		initView();
		initTopTitle();
		initData();
	}

	/**
	 * 
	 * 填充数据 
	 * 
	 * 
	 * */
	private void initData() {
		
		wv.setWebViewClient(new CommonWebViewClient());
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs 0 to 100; at 100 the bar is hidden even if onPageFinished has not
				// fired yet, and whichever callback comes first hides it.
				pb.setProgress(newProgress);
				if (newProgress >= 100) {
					pb.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Grants only for the positive button and passes false for retain, so the
						// answer is not kept and the page is asked again on a later request.
						callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
					}
				};
				// The dialog cannot be cancelled, so the user must pick one of the two buttons and
				// the callback always gets an answer.
				new AlertDialog.Builder(ServerOnLineActivity.this)
						.setMessage(origin + " 请求获取您的位置")
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.setCancelable(false)
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// The address goes through ProjectApplication.rewriteUrl before it is loaded.
		wv.loadUrl(ProjectApplication.rewriteUrl("http://203.0.113.10/ServiceCommit.htm"));
	}

	private void initTopTitle() {
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerOnLineActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText("服务指南");
	}

	/**
	 * 
	 * 初始化控件以及设置设置 
	 * 
	 * 
	 * */
	private void initView() {
		wv = (WebView) findViewById(R.id.detail_webView);
		pb = (ProgressBar) findViewById(R.id.htmlPb);
		setting=wv.getSettings();
		// getSettings is checked for null; if it were null, the page would load with the WebView's
		// default settings.
		if (setting != null) {
			// enabling javaScript
			setting.setJavaScriptEnabled(true);
			// enabling flash
			setting.setPluginState(WebSettings.PluginState.ON);
			// can open a window by javaScript
			setting.setJavaScriptCanOpenWindowsAutomatically(true);
			setting.setLoadsImagesAutomatically(true);
			setting.setBuiltInZoomControls(true);
			setting.setUseWideViewPort(true);
			setting.setLoadWithOverviewMode(true);
			setting.setDefaultTextEncodingName("utf-8");
			// With LOAD_NO_CACHE, every load, including back navigation, goes to the network.
			setting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		}
	}
	
	/**
	 * 
	 * 监听返回按键
	 * 
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView history; only when there is no earlier page
		// does the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	/**
	 * 
	 * 判断是否加载完毕
	 * 
	 * 
	 * */
	public class CommonWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true after loading the URL itself, so each link opens in this WebView and no
			// other app is asked to handle it.
			wv.loadUrl(url);
			return true;
		}

		@Override
		public void  onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the bar is hidden on error; the WebView shows whatever error content it
			// produces.
			pb.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb.setVisibility(View.VISIBLE);
		}
	}



}
