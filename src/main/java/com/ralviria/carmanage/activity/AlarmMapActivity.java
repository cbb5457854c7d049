/*
 * Shows one alarm's position on a Baidu map, with a marker icon chosen by the alarm type code and
 * an info window giving the alarm time and type name. onCreate reads the four strings sent by
 * AlarmInfoActivity and converts the GPS coordinate to the map's coordinate system. It then adds
 * the marker, animates to zoom 14 around it and opens the info window. Map clicks close the window
 * and marker clicks reopen it. The lifecycle overrides forward to the MapView.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.Constants;

public class AlarmMapActivity extends BaseActivity{
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private View poiDetailView;
	
	private String latitude;// 纬度
	private String longitude;// 经度
	private String alarmDate;// 报警时间
	/**
	 * Parsed from the alarmTypeCode string with Long.valueOf; it picks the marker icon and,
	 * through Constants, the type name shown in the info window.
	 */
	private long alarmTypeCode;// 报警类型
	
	/**
	 * Holds the converted coordinate, used as the camera target.
	 */
	LatLng pt;//中心点坐标
	@Override
	public  void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		latitude = bundle.getString("latitude");
		longitude = bundle.getString("longitude");
		alarmDate = bundle.getString("alarmDate");
		alarmTypeCode = Long.valueOf(bundle.getString("alarmTypeCode"));
	    setContentView(R.layout.alarm_map);
	    initViews();
	    
	    // 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		mMapView.showZoomControls(true);
	
		// The received latitude and longitude are treated as GPS coordinates and converted so the
		// marker lines up with the Baidu map.
		CoordinateConverter converter = new CoordinateConverter();  
	    converter.coord(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));  
	    converter.from(CoordinateConverter.CoordType.GPS);  
	    LatLng desLatLng = converter.convert();
	    
	    //定义Maker坐标点
		LatLng point = desLatLng;
		//构建Marker图标
		BitmapDescriptor bitmap = null;
		// Codes 300 and 301 share the fire icon; any code not listed here gets the fence icon.
		if (alarmTypeCode==301||alarmTypeCode==300){
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_fire);
		}else if (alarmTypeCode ==0 ){
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_overspeed);
		}else if(alarmTypeCode == 164){
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_collision);
		}else if(alarmTypeCode == 30){
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_lowvoltage);
		}else if(alarmTypeCode == 7){
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_interrupt);
		}else{
			bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.alarm_fence);
		}
		
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
		    .position(point)
			.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
		//设置中心点坐标
		pt = desLatLng;
		//设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(pt, 14);
		//第二个参数表示缩放的动画时间 ms
		mBaiduMap.animateMapStatus(msu, 1000);
		
		// Must run after mBaiduMap is set, since it opens the info window on the map at once.
		initPOIDetailView();

		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point 点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public void onMapPoiClick(MapPoi poi) {
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
				
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				LatLng ll =marker.getPosition();
				//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				InfoWindow mInfoWindow = new InfoWindow(poiDetailView, ll, -47);
				//显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
	}
	
	private void initViews() {
		 final ImageView back = (ImageView)findViewById(R.id.toPre);
		 back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					finish();
				}
		 });
		 ((TextView) findViewById(R.id.topTitle)).setText("位置信息");
		 ((Button)findViewById(R.id.rightButton)).setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Inflates the info window view once and fills its time and type rows. It then shows the
	 * window at the alarm position, repeating the GPS conversion done in onCreate rather than
	 * reading pt.
	 */
	private void initPOIDetailView() {
		/*
		 * poiDetailView, speed_tv, lastUpdateTime_tv用于自定义点击Marker时
		 * 弹出的InfoWindow View的子Layout和子控件
		 */
		poiDetailView =  super.getLayoutInflater().inflate(
				R.layout.vehicle_track_popup, null);
		
		TextView speedTv = (TextView) poiDetailView.findViewById(R.id.speed_tv);// 报警时间
		TextView lastUpdateTimeTv = (TextView) poiDetailView
				.findViewById(R.id.lastUpdateTime_tv);// 报警类型

		// 设置InfoWindow显示内容
		
		speedTv.setText("时间：" + alarmDate);
		lastUpdateTimeTv.setText("类型："+ Constants.getAlarmTypeName(alarmTypeCode));
		
		CoordinateConverter converter = new CoordinateConverter();  
	    converter.coord(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));  
	    converter.from(CoordinateConverter.CoordType.GPS);  
	    LatLng desLatLng = converter.convert();
		InfoWindow mInfoWindow = new InfoWindow(poiDetailView, desLatLng, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
		
	}

	@Override
	public void  onResume() {
		// Each lifecycle callback is forwarded to mMapView so the map resumes, pauses and is
		// destroyed along with the activity.
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected  void  onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected  void  onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	@Override
	protected  void  onSaveInstanceState( Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's state is saved into the same bundle after the activity's own.
		mMapView. onSaveInstanceState(outState);
	 }
	@Override
	protected  void  onRestoreInstanceState( Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	 }
}
