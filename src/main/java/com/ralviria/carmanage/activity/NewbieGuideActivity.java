/*
 * Shows the guide images as swipeable pages, with a row of dots below that marks the current page.
 * A tap on the last page ends the guide, and what happens next depends on the "source" extra.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralviria.carmanage.adapter.GuidePageAdapter;
import com.ralviria.carmanage.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指南：左右滑动的引导页，点最后一页结束
 */
public class NewbieGuideActivity extends BaseActivity {

	/**
	 * One page and one dot are built for each entry, so adding an image here adds both.
	 */
	private int[] guideImages = { R.drawable.guide_img_a, R.drawable.guide_img_b, R.drawable.guide_img_c,
			R.drawable.guide_img_d, R.drawable.guide_img_e };

	private ViewPager guidePages;
	private List<View> pageViews;
	private List<ImageView> circleImages;
	private Drawable selectCircleDrawable, normalCircleDrawable;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbie_guide_activity);
		source = getIntent().getStringExtra("source");
		selectCircleDrawable = getResources().getDrawable(R.drawable.bluepoint);
		normalCircleDrawable = getResources().getDrawable(R.drawable.whitepoint);
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		LinearLayout circleParent = (LinearLayout) findViewById(R.id.circle_parent);

		pageViews = new ArrayList<View>();
		circleImages = new ArrayList<ImageView>();
		// Four dp of padding on each side of a dot, converted to pixels for this screen.
		int px = CommonUtils.dip2px(this, 4);
		for (int i = 0; i < guideImages.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(guideImages[i]);
			pageViews.add(page);

			ImageView circle = new ImageView(this);
			// The first dot starts selected because the pager opens on page 0, which matches
			// lastSelectIndex's starting value of 0.
			circle.setImageDrawable(i == 0 ? selectCircleDrawable : normalCircleDrawable);
			circle.setPadding(px, 0, px, 0);
			circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			circleImages.add(circle);
			circleParent.addView(circle);
		}
		// A tap on the last page ends the guide.
		pageViews.get(pageViews.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endGuide();
			}
		});

		guidePages.setAdapter(new GuidePageAdapter(pageViews));
		guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the selected dot so that only two dots are redrawn on each page change:
			// the old one is set to normal and the new one to selected.
			int lastSelectIndex = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				circleImages.get(lastSelectIndex).setImageDrawable(normalCircleDrawable);
				circleImages.get(arg0).setImageDrawable(selectCircleDrawable);
				lastSelectIndex = arg0;
			}
		});
	}

	/**
	 * Opened from the settings (source "SystemSettingActivity") the guide just closes; opened on
	 * first use it records that the guide was seen and goes on to the login.
	 */
	private void endGuide() {
		// A null or any other source is treated as first use.
		if (!"SystemSettingActivity".equals(source)) {
			dpf.setIsFirstUse(false);
			startActivity(new Intent(mContext, Login.class));
		}
		finish();
	}
}
