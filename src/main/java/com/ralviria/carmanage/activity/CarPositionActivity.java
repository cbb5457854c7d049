/*
 * Shows one vehicle's last reported position on a Baidu map, with a detail bubble that links to
 * other screens. Each onResume calls getData, which clears the map and posts a request carrying
 * the car id from the launching intent. The JSON reply is parsed with Gson into the shared
 * carTracking field, its GPS fix is converted to Baidu coordinates, and a rotated car marker is
 * added before popDetailView opens the bubble. The bubble view is inflated once in
 * initPOIDetailView, which must run before getData or popDetailView touch it. Tapping the marker
 * reopens the bubble for the current carTracking, and tapping bare map hides it.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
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
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.CarTracking;
import com.ralviria.carmanage.utils.ToastUtil;
import com.squareup.picasso.Picasso;

public class CarPositionActivity extends BaseActivity {

	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap;
	/**
	 * Latest parsed reply: set to null at the start of each getData and replaced when the response
	 * arrives; the marker click listener reads it.
	 */
	private CarTracking carTracking;
	/**
	 * Baidu-coordinate position of the last fix, used to place the marker and to center the map at
	 * zoom 15.
	 */
	private LatLng pt;
	private String carid;
	private ProgressBar progressBar;
	// 基础信息详情点击
	private View poiDetailView;

	private TextView textView5;
	private TextView textView6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Car id that getBody concatenates into the request sent by getData.
		carid = getIntent().getStringExtra("carid");
		setContentView(R.layout.car_position);
		initViews();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);
		// Zoom 14 applies only until data arrives; getData then recenters at zoom 15.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(mapstatusupdate);

		// Must run before onResume calls getData, which hides poiDetailView, and before any
		// popDetailView, which wires listeners on the layouts found here.
		initPOIDetailView();
		setListener();
	}
	
	/**
	 * 设置百度地图各种事件监听
	 */
	private void setListener() {
		
		// The clicked marker is not inspected, because getData clears the map before adding its
		// single marker; returning true consumes the tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override 
			public boolean onMarkerClick(Marker marker) {
				popDetailView(carTracking,false);
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi arg0) {
			}
		});
	}


	private LinearLayout trackLayout;
	private LinearLayout detectLayout;
	private LinearLayout routeLayout;
	
	private LinearLayout conditionLayout;
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		((ImageView)findViewById(R.id.toPre)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				CarPositionActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.topTitle)).setText("车辆位置");
		((Button)findViewById(R.id.rightButton)).setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示详情基础信息
	 * 
	 * @param carInfo
	 * @param isAnimate 是否放大地图
	 */
	private void popDetailView(final CarTracking carInfo,boolean isAnimate) {
		// Fills the bubble from carInfo and replaces every link's click listener on each call, so
		// the links always carry the latest record; then it pans to the car and shows the bubble
		// as an info window.
		TextView t1 = (TextView) poiDetailView.findViewById(R.id.map_bubbleTitle);
		TextView t2 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText);
		TextView t3 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText2);
		TextView t4 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText3);
		ImageView isobdView = (ImageView) poiDetailView.findViewById(R.id.isobd);
		// Any value other than "0", including null, shows the supported icon, but the click
		// handler below acts only on "1"; with "2", for example, the supported icon shows and a
		// tap does nothing.
		if ("0".equals(carInfo.getObdSupport())) {
			isobdView.setImageResource(R.drawable.obd_nonsupport);
		} else
			isobdView.setImageResource(R.drawable.obd_support);
		ImageView carlogo = (ImageView) poiDetailView.findViewById(R.id.carlogo);
		// With no logo name, nothing is loaded and the image view keeps whatever the bubble last
		// showed.
		if(carInfo.getLogoName() != null && !"".equals(carInfo.getLogoName()))
		{
			String url = "http://app.carfleet.example:20003/obddriverService/carlogo/"+carInfo.getLogoName();
			Picasso.with(getApplicationContext())
	        .load(url)
	        .placeholder(R.drawable.default_car_logo)
	        .into(carlogo);
		}
		// A view holds one click listener, so setting it here drops the listener bound to an
		// earlier record.
		isobdView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("1".equals(carInfo.getObdSupport())) {
					Intent intent = new Intent(mContext, VehicleDetectActivity.class);
					intent.putExtra("carNo", carInfo.getCarNo());
					intent.putExtra("keyId", carInfo.getKeyId());
					intent.putExtra("engineSpeed", carInfo.getEngineSpeed());
					
					startActivity(intent);
				}
			}
		});
		
		trackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VehicleTrackActivity.class);

				intent.putExtra("carId", carInfo.getCarId());
				intent.putExtra("carNo", carInfo.getCarNo());
				intent.putExtra("keyId", carInfo.getKeyId());
				intent.putExtra("lastLatitude", carInfo.getLastLatitude());
				intent.putExtra("lastLongitude", carInfo.getLastLongitude());

				startActivity(intent);
			}
		});

		detectLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ParkingMapActivity.class);// 跳转到车辆停放地图位置页面
				intent.putExtra("carId", carInfo.getCarId());
				intent.putExtra("carNo", carInfo.getCarNo());

				startActivity(intent);
			}
		});

		conditionLayout.setOnClickListener(new View.OnClickListener() {// 车况查询

			public void onClick(View arg0) {
				Intent in = new Intent();

				in.setClass(mContext, CarConditionActivity.class);
				in.putExtra("carNo", carInfo.getCarNo());
				in.putExtra("ObdSupport", carInfo.getObdSupport());
				in.putExtra("carId", carInfo.getCarId());
				startActivity(in);

			}
		});

		routeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent route = new Intent();
				route.setClass(mContext, VehicleRouteHisActivity.class);// 跳转到车辆历史轨迹页面
				route.putExtra("keyid", carInfo.getKeyId());
				route.putExtra("carNo", carInfo.getCarNo());
				route.putExtra("ObdSupport", carInfo.getObdSupport());
				route.putExtra("lastLatitude", carInfo.getLastLatitude());
				route.putExtra("lastLongitude", carInfo.getLastLongitude());

				startActivity(route);
			}
		});
		t1.setText(carInfo.getCarNo());
		t2.setText("司机:" + carInfo.getDriverName());
		t3.setText(carInfo.getDriverMibile());
		// setFlags replaces the paint's flag set with the underline flag, marking the number as
		// tappable.
		t3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		t3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + carInfo.getDriverMibile().toString()));
				startActivity(intent);
			}
		});
		// Constants maps the terminal status code to display text.
		t4.setText(Constants.getTermStatusByCode(carInfo.getTermStatus()));

		textView5.setText("速度:" + carInfo.getLastSpeed() + "km/h");
		textView6.setText("转速:" + carInfo.getEngineSpeed() + "rpm");

		// 将获取到的GPS坐标转换成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		// The latitude and longitude arrive as strings and are parsed here; getData calls this
		// only after checking that neither is empty.
		LatLng latLng = new LatLng(Double.valueOf(carInfo.getLastLatitude()), Double.valueOf(carInfo.getLastLongitude()));
		// The server gives GPS coordinates while the map draws in Baidu's own system, so the point
		// is converted before use.
		LatLng convertLatLng = converter.coord(latLng).from(CoordinateConverter.CoordType.GPS).convert();
		// 将百度坐标赋给地图作更新
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(convertLatLng);
		mBaiduMap.animateMapStatus(msu, 1000);

		// 将地图消息弹窗显示在地图上
		poiDetailView.setVisibility(View.VISIBLE);
		// The third argument is the window's vertical pixel offset from the point.
		InfoWindow mInfoWindow = new InfoWindow(poiDetailView, convertLatLng, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);

		// getData passes true and the marker click passes false. After getData has set zoom 15,
		// the zoomIn step here ends at level 16.
		if (isAnimate) {
			// 放大地图
			MapStatusUpdate msuZoom = MapStatusUpdateFactory.zoomIn();
			mBaiduMap.animateMapStatus(msuZoom, 500);
		}
	}

	private void initPOIDetailView() {
		// Inflated without a parent because the InfoWindow hosts it.
		poiDetailView = super.getLayoutInflater().inflate(R.layout.poi_detail_view, null);
		trackLayout = (LinearLayout) poiDetailView.findViewById(R.id.trackLayout);
		detectLayout = (LinearLayout) poiDetailView.findViewById(R.id.detectLayout);
		conditionLayout = (LinearLayout) poiDetailView.findViewById(R.id.conditionLayout);
		routeLayout = (LinearLayout) poiDetailView.findViewById(R.id.routeLayout);
		textView5 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText4);
		textView6 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText5);
	}

	private void getData() {
		progressBar.setVisibility(View.VISIBLE);
		poiDetailView.setVisibility(View.GONE);
		carTracking = null;
		// Clearing removes the old marker and info window, so a stale one never shows while the
		// new request is in flight.
		mBaiduMap.clear();
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.carfleet.example:8091/Service.asmx/GetInformation", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply replaces carTracking, so a marker tap afterwards shows this record.
				carTracking = applica.getGson().fromJson(response, CarTracking.class);
				progressBar.setVisibility(View.GONE);
				// "100" is the only result code treated as success.
				if ("100".equals(carTracking.getResultCode())) {
					if (carTracking.getLastLatitude().isEmpty() || carTracking.getLastLongitude().isEmpty()) {
						ToastUtil.showPrompt(mContext, "车辆暂无定位数据");
					} else {
						// 将获取到的GPS坐标转换成百度坐标
						CoordinateConverter converter = new CoordinateConverter();
						LatLng latLng = new LatLng(Double.valueOf(carTracking.getLastLatitude()), Double.valueOf(carTracking.getLastLongitude()));
						pt = converter.coord(latLng).from(CoordinateConverter.CoordType.GPS).convert();

						// Icon choice: status "1" with speed exactly "0" gives blue, status "1"
						// with any other speed text gives green (for example "35"), and every
						// other status gives gray.
						if ("1".equals(carTracking.getTermStatus())) {
							OverlayOptions option = null;
							// The comparison is on text, so only the exact string "0" selects the
							// stationary icon.
							if (carTracking.getLastSpeed().equals("0")) {
								// Anchoring at the icon's center makes the rotation by the
								// reported direction turn the car about its own position.
								option = new MarkerOptions().position(pt).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue)).perspective(false).anchor(0.5f, 0.5f)
										.rotate(Float.parseFloat(carTracking.getDirection()));
							} else {
								option = new MarkerOptions().position(pt).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_green)).perspective(false).anchor(0.5f, 0.5f)
										.rotate(Float.parseFloat(carTracking.getDirection()));
							}
							// 在地图上添加Marker，并显示
							mBaiduMap.addOverlay(option);
						} else if ("2".equals(carTracking.getTermStatus())) {
							OverlayOptions option = new MarkerOptions().position(pt).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_gray)).perspective(false).anchor(0.5f, 0.5f)
									.rotate(Float.parseFloat(carTracking.getDirection()));
							// 在地图上添加Marker，并显示
							mBaiduMap.addOverlay(option);
						} else {
							OverlayOptions option = new MarkerOptions().position(pt).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_gray)).perspective(false).anchor(0.5f, 0.5f)
									.rotate(Float.parseFloat(carTracking.getDirection()));
							// 在地图上添加Marker，并显示
							mBaiduMap.addOverlay(option);
						}
						// Sets zoom 15 at once; popDetailView then animates the pan and a further
						// zoom in.
						MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngZoom(pt, 15);
						mBaiduMap.setMapStatus(mapstatusupdate);
						popDetailView(carTracking,true);
					}
				} else {
					progressBar.setVisibility(View.GONE);
					ToastUtil.showPrompt(mContext, "加载车辆信息失败");
				}
			}
		}, new Response.ErrorListener() {
			// Called on network or HTTP failure; hides the spinner and shows the error message.
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				ToastUtil.showPrompt(mContext, "加载车辆信息失败:" + error.getMessage());
			}
		}) {
			// The body is form-style key=value pairs with reqData holding JSON. For carid "123" it
			// ends in reqData={"Info":[{"MethodName":"CarTracking","CarId":"123"}]}; the values
			// are not URL-encoded.
			public byte[] getBody() {
				String reqDataStr = "{\"MethodName\":\"CarTracking\",\"CarId\":\"" + carid + "\"}";
				String requestStr = "userName=\"\"&passWord=\"\"&reqData={\"Info\":[" + reqDataStr + "]}";
				Log.i("CarPositionActivity", "requestStr:" + requestStr);
				return requestStr.getBytes();
			}
		};
		// Caching is turned off so each resume fetches a fresh position.
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Refreshing on every resume also updates the position when the user returns from a screen
		// opened from the bubble.
		getData();
	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity's pause, destroy and save-state callbacks itself.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
