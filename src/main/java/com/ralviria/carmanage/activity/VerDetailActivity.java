/*
 * Shows the release notes for one app version code in a WebView. It loads a bundled HTML asset
 * named after the code and hides a loading label once the page reports full progress.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class VerDetailActivity extends BaseActivity {
	private int vercode;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ver_his);
		// With no "vercode" extra, the notes for 16717 are shown.
		vercode=getIntent().getIntExtra("vercode", 16717);
		ImageView pre=(ImageView)findViewById(R.id.toPre);
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title=(TextView)findViewById(R.id.topTitle);
		title.setText("版本更新详情");
		
		final TextView loadingTV=(TextView)findViewById(R.id.loadingTV);
		WebView wv=(WebView)findViewById(R.id.webView);
		wv.getSettings().setJavaScriptEnabled(true);
		//把本类的一个对象提供给js进行调用,接口名称是AndroidFunction
		wv.addJavascriptInterface(this, "AndroidFunction");
		// Every listed code maps to version_<code>.html, the same name the final branch builds, so
		// each code loads an asset named by that pattern.
		if(vercode==141){
			wv.loadUrl("file:///android_asset/version_141.html");
		}else if(vercode==130){
			wv.loadUrl("file:///android_asset/version_130.html");
		}else if(vercode==16717){
			wv.loadUrl("file:///android_asset/version_16717.html");
		}
		else if(vercode==173){
			wv.loadUrl("file:///android_asset/version_173.html");
		}else if(vercode==176){
			wv.loadUrl("file:///android_asset/version_176.html");
		}else if(vercode==178){
			wv.loadUrl("file:///android_asset/version_178.html");
		}else{
			wv.loadUrl("file:///android_asset/version_"+vercode+".html");
		}
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The label hides at 100 percent and shows again at any lower progress, as when a
				// new page starts loading.
				if(newProgress==100){
					loadingTV.setVisibility(View.GONE);
				}else{
					loadingTV.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
