/*
 * Shows the vehicel_num_help layout in an untitled dialog that closes on an outside touch.
 */
package com.ralviria.carmanage.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralviria.carmanage.activity.R;

/**
 * 显示帮助对话框
 */
@SuppressLint("NewApi")
public class FragmentShow extends DialogFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the dialog's content view is set, which DialogFragment does after
		// onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		return inflater.inflate(R.layout.vehicel_num_help, container);
	}
}
