/*
 * Common base for the app's activities. onCreate hides the title bar and soft keyboard and caches
 * the context, application singleton and preference store for subclasses. getLoadingProgressDialog
 * hands out one loading dialog per activity.
 */
package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.view.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基本Activity
 * 
 */
public class BaseActivity extends Activity{

	protected ProjectApplication applica;
	
	protected Context mContext;
	
	protected LoadingProgressDialog progressDialog;
	
	/**
	 * Subclasses may hide it with their own PAGE_SIZE, as AlarmInfoActivity does.
	 */
	protected int PAGE_SIZE = 10;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected DataPreferences dpf;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before content is set, so subclasses call super.onCreate
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mContext = this;
		applica = ProjectApplication.getInstance();
		dpf = DataPreferences.getInstance(this);
	}
	
	
	
	/**
	 * Created on first call and reused afterwards; the back key can cancel it but a touch outside
	 * cannot.
	 */
	public LoadingProgressDialog getLoadingProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingProgressDialog(this, "加载中...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		return progressDialog;
	}

}
