/*
 * Lets the user tick pictures from the device's media store in a grid and hands their paths back
 * through the shared Bimp.drr list. onCreate works out how many more pictures may be ticked, loads
 * every picture path into imagePaths and binds the grid. A tap toggles a path in selected, and the
 * adapter redraws each cell's tick from selected. The back arrow closes the screen without
 * touching Bimp.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.utils.Bimp;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图
 * Shows the pictures on the device, newest first. The user ticks as many as the form still takes
 * (9 in all, counting Bimp.drr); 完成 appends their paths to Bimp.drr. The calling form decodes
 * the new paths when it comes back to the front (onRestart).
 */
public class TestPicActivity extends BaseActivity {

	/**
	 * Every picture path in media-store order; grid positions index straight into this list.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Ticked paths in the order they were tapped; 完成 appends them to Bimp.drr in this order.
	 */
	private List<String> selected = new ArrayList<String>();
	/**
	 * Free slots left, set once in onCreate and not updated afterwards.
	 */
	private int limit;
	private ImageGridAdapter adapter;
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// Example: with 6 paths already in Bimp.drr, limit is 3, so a fourth new tick is refused.
		// With 9 or more, limit is 0 or below and every new tick is refused.
		limit = 9 - Bimp.drr.size();

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("相册");
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Paths are loaded before the adapter is set, since nothing calls notifyDataSetChanged
		// after loading.
		loadImages();

		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// A tap on a ticked path unticks it even when the limit is reached; only new ticks
				// are checked against limit. The refused case returns early, so the counter and
				// the grid stay as they were.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= limit) {
					ToastUtil.showPrompt(mContext, "最多选择9张图片");
					return;
				} else {
					selected.add(path);
				}
				// bt is assigned further down, but taps only arrive after onCreate has returned,
				// so it is set by then.
				bt.setText("完成(" + selected.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});

		bt = (Button) findViewById(R.id.bt);
		bt.setText("完成(0)");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.drr.addAll(selected);
				finish();
			}
		});
	}

	/**
	 * Reads the file path of every picture in the media store, newest first. The query gives null
	 * when no media provider answers; the grid then stays empty.
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		// getColumnIndexOrThrow throws when the DATA column is absent instead of giving -1.
		int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			imagePaths.add(cursor.getString(dataIndex));
		}
		cursor.close();
	}

	private class ImageGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell keeps its ViewHolder in its tag, so the findViewById lookups run
			// only once per inflated cell.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.isselected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imagePaths.get(position);
			imageLoader.displayImage("file://" + path, holder.image);
			// The tick icon is set on every call because a recycled cell still shows the state of
			// its previous position.
			holder.isselected.setImageResource(selected.contains(path) ? R.drawable.icon_select : R.drawable.icon_unselect);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView isselected;
		}
	}
}
