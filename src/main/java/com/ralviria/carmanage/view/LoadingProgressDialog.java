/*
 * Dialog with the loading_dialog style, built from loading_dialog_view. The message is set at
 * construction and can be replaced later. The loading_anim animation is loaded once and runs on
 * the image only between onStart and onStop.
 */
package com.ralviria.carmanage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;

/*
 * 加载中对话框：旋转的图标加一行提示文字
 */
public class LoadingProgressDialog extends Dialog {
	private ImageView loadingImg;
	private TextView tipTextView;
	private Animation loadingAnim;

	public LoadingProgressDialog(Context context, String msg) {
		super(context, R.style.loading_dialog);
		// Inflated with a null parent because setContentView attaches it later, so layout params
		// on the XML root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		loadingImg = (ImageView) view.findViewById(R.id.loadingImg);
		tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		setContentView(view);
	}

	/**
	 * 修改提示文字，显示中也可调用
	 */
	public void setLoadingText(String msg) {
		tipTextView.setText(msg);
	}

	// 图标只在对话框显示期间转动
	@Override
	protected void onStart() {
		super.onStart();
		loadingImg.startAnimation(loadingAnim);
	}

	@Override
	protected void onStop() {
		// The animation is cleared before super.onStop, so a later show starts it again in
		// onStart.
		loadingImg.clearAnimation();
		super.onStop();
	}
}
