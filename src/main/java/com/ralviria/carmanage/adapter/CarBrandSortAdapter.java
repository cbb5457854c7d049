/*
 * Lists car brands with a logo and a name, showing a letter header above the first brand of each
 * initial. A brand with a logo name loads its logo asynchronously through the shared image loader;
 * any other brand shows a default image. The section methods map between a row and the upper-cased
 * character code of its brand's first letter, and getView uses them to decide where headers go.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.entity.TCarBrand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CarBrandSortAdapter extends BaseAdapter {

	private Context             mContext;
	/**
	 * Public and replaced by setData; its order decides where the letter headers fall.
	 */
	public  List<TCarBrand>     carBrandList;

	public CarBrandSortAdapter(Context context){
		this.mContext = context;
	}

	public void setData(List<TCarBrand> carBrandList) {
		this.carBrandList = carBrandList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return carBrandList != null ? carBrandList.size() : 0;
	}

	public Object getItem(int position) {
		return carBrandList != null ? carBrandList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_brand_item, null);
			holder = new Holder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.carLogoImageView = (ImageView) convertView.findViewById(R.id.carLogo);
			holder.carBrandTextView = (TextView) convertView.findViewById(R.id.carBrand);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TCarBrand car = (TCarBrand) getItem(position);
		// Only a non-empty logo name builds a URL; while loading, for an empty URI and on failure
		// the default logo is shown, and images are cached in memory and on disk and drawn with
		// rounded corners of radius 20.
		if (car.getBrandLogoName() != null && !"".equals(car.getBrandLogoName())) {
			String imageUrl = "http://app.carmanage.example:20003/obddriverService/carlogo/"+car.getBrandLogoName();
			DisplayImageOptions  options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_car_logo)
			.showImageForEmptyUri(R.drawable.default_car_logo)
			.showImageOnFail(R.drawable.default_car_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
			ImageLoader.getInstance().displayImage(imageUrl, holder.carLogoImageView,options);
		} else {
			// Cancelling first stops a load started for the recycled view's earlier brand from
			// replacing the default logo.
			ImageLoader.getInstance().cancelDisplayTask(holder.carLogoImageView);
			holder.carLogoImageView.setImageResource(R.drawable.default_car_logo);
		}
		holder.carBrandTextView.setText(car.getBrandName());
		// 仅在该首字母的第一个品牌上显示字母标题
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			// The header shows the first character as stored, without upper-casing.
			holder.tvLetter.setText(car.getBrandFirstletter().substring(0, 1));
		}else{
			holder.tvLetter.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The section is the character code of the brand's upper-cased first letter, so 'a' and 'A'
	 * give 65. This throws if the list is null or the first letter is empty.
	 */
	public int getSectionForPosition(int position) {
		return carBrandList.get(position).getBrandFirstletter().toUpperCase().charAt(0);
	}

	/**
	 * Scans from the start and returns the first index whose upper-cased first letter matches, or
	 * -1 if none does; with brands A, A, B, section 66 returns 2. Each call walks the list, and
	 * getView makes one call per row drawn.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String pinyin = carBrandList.get(i).getBrandFirstletter();
			char first = pinyin.toUpperCase().charAt(0);
			if (first == section) {
				return i;
			}
		}
		return -1;
	}

	
	static class Holder {
		TextView tvLetter;
		ImageView carLogoImageView;
		TextView carBrandTextView;
	}

}
