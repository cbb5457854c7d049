/*
 * Full-screen pager over image file names passed in by the caller. Each page builds a server URL
 * from the feedback image base, the logged-in user's company id and the file name. It loads that
 * URL through the shared image loader and shows a spinner until the load fails or completes.
 * Tapping any image closes the screen.
 */
package com.ralviria.carmanage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralviria.carmanage.data.Constants;

import java.util.ArrayList;

/**
 * 大图浏览
 * Extras: "images" (ArrayList<String>, server image file names) and "position" (the image shown
 * first). Images are paged left and right; a tap on an image closes the screen.
 */
public class BigImageActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg);
		// The callers put their ArrayList with putExtra(String, Serializable).
		images = (ArrayList<String>) getIntent().getSerializableExtra("images");
		// Defaults to the first image. ViewPager clamps a position outside the list to a valid
		// page.
		int position = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(position);
	}

	/**
	 * One page per file name. The picture is fetched from the company's image folder on the server.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			// Requires the "images" extra: the list is read from it in onCreate with no fallback.
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = inflater.inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Example: base + "12" + "/" + "a.jpg" gives base12/a.jpg. A logged-in user is
			// required, because getLoginUser() is dereferenced here.
			String uri = Constants.FEEDBACK_IMAGE_URL + applica.getLoginUser().getCompanyId() + "/" + images.get(position);
			imageLoader.displayImage(uri, imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The spinner is hidden on failure as well as on success, so a broken image
					// does not leave it spinning.
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are inflated per position and removed here. isViewFromObject can compare by
			// identity because instantiateItem returns the page view itself as its key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
