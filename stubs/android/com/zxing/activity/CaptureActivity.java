/*
 * Stand-in for the zxing barcode scanner: there is no camera to scan with, so the user types
 * the code. OK returns it with RESULT_OK in the extra "result", which the callers read
 * (CarAddActivity, CarEditActivity, request 24). Back returns RESULT_CANCELED.
 * The screen is built in code and uses no resources.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private EditText codeET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		codeET = new EditText(this);
		codeET.setHint("请输入条码内容");
		codeET.setSingleLine(true);
		codeET.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(codeET, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", codeET.getText().toString().trim());
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}
}
