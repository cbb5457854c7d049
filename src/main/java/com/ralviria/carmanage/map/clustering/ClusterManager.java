/*
 * Groups map items into markers and routes marker taps back to them. Callers fill the item list
 * with addItems and then call cluster; items added later appear only after the next cluster call
 * or a zoom change. The marker map is the shared state linking each drawn marker to its cluster,
 * and it is rebuilt wholesale on every pass.
 */
package com.ralviria.carmanage.map.clustering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标注聚合管理: 按当前缩放级别下的屏幕距离把相近的标注合成一个聚合点.
 * 每个尚未归组的标注依次作为中心, 把屏幕上离它不超过 CLUSTER_DISTANCE_DP 的其余未归组标注收进同一组;
 * 单个标注显示自己的图标, 多个标注显示一个写着数量的圆形图标. 缩放级别变化后重新聚合.
 * 需设为地图的 OnMapStatusChangeListener 和 OnMarkerClickListener, 点击时分发给聚合点/单个标注的监听器.
 */
public class ClusterManager<T extends ClusterItem> implements
		BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
	/**
	 * Grouping radius in dp, scaled by screen density inside cluster; at density 2 it becomes 120
	 * pixels.
	 */
	private static final int CLUSTER_DISTANCE_DP = 60;
	/**
	 * Diameter of the count bubble in dp, scaled by density in the same way.
	 */
	private static final int CLUSTER_ICON_DP = 40;

	private final Context mContext;
	private final BaiduMap mBaiduMap;
	private final List<T> mItems = new ArrayList<T>();
	private final Map<Marker, Cluster<T>> mMarkers = new HashMap<Marker, Cluster<T>>();
	/**
	 * Zoom of the last clustering pass; it starts at -1 so that any real zoom differs before the
	 * first pass.
	 */
	private float mClusteredZoom = -1;
	private OnClusterClickListener<T> mOnClusterClickListener;
	private OnClusterItemClickListener<T> mOnClusterItemClickListener;

	public ClusterManager(Context context, BaiduMap baiduMap) {
		mContext = context;
		mBaiduMap = baiduMap;
	}

	public void clearItems() {
		mItems.clear();
	}

	public void addItems(Collection<T> items) {
		mItems.addAll(items);
	}

	/** 去掉上次的聚合标注, 按当前地图状态重新聚合并加到地图上 */
	public void cluster() {
		// Old markers must come off the map before the map is cleared, or they would stay drawn
		// with no cluster to answer taps.
		for (Marker marker : mMarkers.keySet()) {
			marker.remove();
		}
		mMarkers.clear();
		mClusteredZoom = mBaiduMap.getMapStatus().zoom;

		Projection projection = mBaiduMap.getProjection();
		double maxDistance = CLUSTER_DISTANCE_DP * mContext.getResources().getDisplayMetrics().density;
		List<Point> points = new ArrayList<Point>();
		for (T item : mItems) {
			points.add(projection.toScreenLocation(item.getPosition()));
		}
		// grouped marks items already taken, so each item joins exactly one cluster.
		boolean[] grouped = new boolean[mItems.size()];
		for (int i = 0; i < mItems.size(); i++) {
			if (grouped[i]) {
				continue;
			}
			List<T> members = new ArrayList<T>();
			// The scan starts at i, so the centre item, at distance 0, always joins; later items
			// join if they are within range of the centre, even when far from other members.
			// Example: points at 0, 100 and 200 px with a 120 px radius give one cluster of two
			// and one of one.
			for (int j = i; j < mItems.size(); j++) {
				if (!grouped[j] && Math.hypot(points.get(j).x - points.get(i).x,
						points.get(j).y - points.get(i).y) <= maxDistance) {
					grouped[j] = true;
					members.add(mItems.get(j));
				}
			}
			Cluster<T> cluster = new Cluster<T>(members);
			BitmapDescriptor icon = members.size() == 1 ? members.get(0).getBitmapDescriptor()
					: clusterIcon(members.size());
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.position(cluster.getPosition()).icon(icon).anchor(0.5f, 0.5f));
			mMarkers.put(marker, cluster);
		}
	}

	private BitmapDescriptor clusterIcon(int count) {
		// Builds the bubble afresh on each call: a white-bordered oval TextView rendered into a
		// bitmap through fromView.
		int size = (int) (CLUSTER_ICON_DP * mContext.getResources().getDisplayMetrics().density);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(0xDD1E88E5);
		background.setStroke(2, Color.WHITE);
		TextView text = new TextView(mContext);
		text.setBackground(background);
		text.setWidth(size);
		text.setHeight(size);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setText(String.valueOf(count));
		return BitmapDescriptorFactory.fromView(text);
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		mOnClusterClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		mOnClusterItemClickListener = listener;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers not added by this manager are absent from the map, so returning false lets other
		// handlers take the tap.
		Cluster<T> cluster = mMarkers.get(marker);
		if (cluster == null) {
			return false;
		}
		if (cluster.getItems().size() == 1) {
			// A missing listener yields false, which leaves the tap unhandled.
			return mOnClusterItemClickListener != null
					&& mOnClusterItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
		}
		return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Only a zoom change triggers reclustering; panning keeps the current groups, since screen
		// distances between items do not change when only the centre moves.
		if (status.zoom != mClusteredZoom) {
			cluster();
		}
	}

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}
}
