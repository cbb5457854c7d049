/*
 * Shows the pictures for the OBD install position picked by the "location" extra, one per page,
 * each loaded by URL through the shared image loader.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.utils.ToastUtil;

/**
 * OBD安装位置
 * Extra "location" (int, 1-3) is the install position of the car's model; the two pictures of
 * that position (Constants.OBD_LOCATION1..3) are paged left and right.
 */
public class OBDLocationActivity extends BaseActivity {

	/**
	 * Starts empty, so an unknown location gives a pager with no pages instead of a null array.
	 */
	private String[] images = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obd_location);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("OBD安装位置");
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch (getIntent().getIntExtra("location", 0)) {
		case 1:
			images = Constants.OBD_LOCATION1;
			break;
		case 2:
			images = Constants.OBD_LOCATION2;
			break;
		case 3:
			images = Constants.OBD_LOCATION3;
			break;
		// Values other than 1 to 3 keep the empty array and show a prompt. This includes a missing
		// extra, which reads as 0.
		default:
			ToastUtil.showPrompt(mContext, "暂无该车型的OBD安装位置");
			break;
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			private LayoutInflater inflater = getLayoutInflater();

			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = inflater.inflate(R.layout.item_pager_image, container, false);
				// These pages use no spinner, so the shared page layout's loading view is hidden
				// straight away.
				page.findViewById(R.id.loading).setVisibility(View.GONE);
				ImageView imageView = (ImageView) page.findViewById(R.id.image);
				// Entries of the chosen array are passed straight to the image loader as URIs.
				imageLoader.displayImage(images[position], imageView);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}
}
