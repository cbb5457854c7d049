package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralviria.carmanage.utils.Bimp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片预览
 * Pages through the pictures already picked for the form (Bimp.bmp), starting at extra "ID".
 * 删除 takes the current picture off the pager; 完成 applies those removals to Bimp, 返回 drops them.
 */
public class PhotoActivity extends BaseActivity {

	private ViewPager pager;
	private PhotoPagerAdapter adapter;
	/** Pages still shown, each an ImageView whose tag is its index in Bimp.bmp. */
	private List<ImageView> listViews = new ArrayList<ImageView>();
	private List<Integer> deleted = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		for (int i = 0; i < Bimp.bmp.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setImageBitmap(Bimp.bmp.get(i));
			img.setTag(i);
			listViews.add(img);
		}

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));

		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current = pager.getCurrentItem();
				deleted.add((Integer) listViews.get(current).getTag());
				listViews.remove(current);
				if (listViews.isEmpty()) {
					applyDeletions();
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyDeletions();
				finish();
			}
		});
	}

	/**
	 * Removes the deleted pictures from Bimp, highest index first so the lower indexes stay valid.
	 * bmp and drr are index-aligned and max counts the decoded paths, so each removal takes one
	 * entry from both lists and one from max.
	 */
	private void applyDeletions() {
		Collections.sort(deleted);
		for (int i = deleted.size() - 1; i >= 0; i--) {
			int index = deleted.get(i);
			Bimp.bmp.remove(index);
			Bimp.drr.remove(index);
			Bimp.max -= 1;
		}
		deleted.clear();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a deletion.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = listViews.get(position);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
