/*
 * Shows the about screen with its title, a back button that closes it, and the version name read
 * from the installed package.
 */
package com.ralviria.carmanage.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们：产品介绍和当前版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(getString(R.string.title_about_us));

		TextView info = (TextView) findViewById(R.id.info);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			info.setText("版本号：V" + versionName);
		} catch (NameNotFoundException e) {
			info.setText("");
		}
	}
}
