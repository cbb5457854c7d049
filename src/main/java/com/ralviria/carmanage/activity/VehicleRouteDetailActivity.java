/*
 * Shows a vehicle's trip for a time range on a map, with a summary drawer and optional
 * driving-behavior markers. The intent extras give the vehicle id, the time range, a last known
 * position and a request type. Once the map has loaded, one of two trace queries runs: each draws
 * the converted GPS points as a polyline with start and end markers, fits the view to them and
 * fills the drawer with trip totals. A separate query sorts behavior events into six per-type
 * coordinate lists. The popup list later draws or removes each type's markers from those lists.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.adapter.DrivingBehaviorPopupAdapter;
import com.ralviria.carmanage.domain.CarTraceDomain;
import com.ralviria.carmanage.domain.CarTraceGpsDomain;
import com.ralviria.carmanage.domain.DrivingBehaviorInfo;
import com.ralviria.carmanage.domain.DrivingBehaviorInfoDetail;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MySlidingDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行程轨迹查询
 */
public class VehicleRouteDetailActivity extends BaseActivity {
	// 标记的请求类型
	private int inType = 0;

	private String begintime; // 开始时间
	private String endtime;// 结束时间
	private String keyid;// 车辆的id
	/**
	 * Kept as a string from the extras and parsed only in onCreate to center the map, so it must
	 * hold a number.
	 */
	private String lastLatitude;
	private com.baidu.mapapi.map.BaiduMap mBaiduMap;
	private BitmapDescriptor startMarker;

	private BitmapDescriptor endMarker;

	/**
	 * Map-coordinate (converted) positions of the first and last trace points; the start and end
	 * markers are placed here.
	 */
	private LatLng startLatLng;
	private LatLng endLatLng;

	private TextView speed_tv; // 速度
	private TextView lastUpdateTime_tv; // 包含时间

	private String sSpeed;// 起点速度
	private String eSpeed;// 终点速度
	private MySlidingDrawer slidingDrawer;

	private TextView tripOil;
	private TextView tripMileage;
	private TextView oilAverage;
	private TextView speedAverage;
	private TextView jijiasu;
	private TextView jijiansu;
	private TextView jizhuanwan;
	private TextView gaozhuansu;
	private TextView chesubupipei;
	private TextView changdaisu;

	private MapView mMapView = null;

	private View popView;

	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	/**
	 * One icon used for both start and end markers in the time-point query, unlike the separate
	 * start and end icons of the key-id query.
	 */
	private BitmapDescriptor start_end;
	private String lastLongitude;
	/**
	 * Kept so the marker click listener can tell the start and end markers apart by identity from
	 * any other marker.
	 */
	private Marker mMarkerStart;
	private Marker mMarkerEnd;

	/** 是否筛选驾驶行为 */
	private boolean behaviorFilter = false;
	/** 驾驶行为编码,从0开始 */
	private String behaviorCode = "0,1,2,3,4,5";
	/**
	 * Index order matches the behavior typeId, the popup row position and the suffix of
	 * list1..list6 and markers1..markers6: 0 is rapid acceleration, 1 hard braking, 2 sharp turn,
	 * 3 high engine speed, 4 speed mismatch, 5 long idle.
	 */
	private String[] behaviorNameArray = { "急加速", "急减速", "急转弯", "高转速", "转速不匹配",
			"长怠速" };
	/**
	 * Created on the first button click and reused afterwards, so the list view and its row states
	 * persist between openings.
	 */
	private PopupWindow behaviorFilterPopupWindow;
	private View behaviorFilterPopupWindowView;
	private ListView behaviorListView;
	private OverlayOptions itemOverlay1;
	private OverlayOptions itemOverlay2;
	private OverlayOptions itemOverlay3;
	private OverlayOptions itemOverlay4;
	private OverlayOptions itemOverlay5;
	private OverlayOptions itemOverlay6;

	/**
	 * Markers drawn for each behavior type, kept so they can be removed when the type is unchecked
	 * or drawn again.
	 */
	private List<Marker> markers1 = new ArrayList<Marker>();
	private List<Marker> markers2 = new ArrayList<Marker>();
	private List<Marker> markers3 = new ArrayList<Marker>();
	private List<Marker> markers4 = new ArrayList<Marker>();
	private List<Marker> markers5 = new ArrayList<Marker>();
	private List<Marker> markers6 = new ArrayList<Marker>();

	/**
	 * Raw GPS positions of each behavior type as "latitude,longitude" strings, filled by
	 * getDrivingBehaviorInfo and split again when markers are drawn.
	 */
	private List<String> list1 = new ArrayList<String>();
	private List<String> list2 = new ArrayList<String>();
	private List<String> list3 = new ArrayList<String>();
	private List<String> list4 = new ArrayList<String>();
	private List<String> list5 = new ArrayList<String>();
	private List<String> list6 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must carry lastLatitude and lastLongitude as parseable numbers, since both
		// are parsed a few lines below to center the map.
		Bundle bundle = getIntent().getExtras();
		begintime = bundle.getString("begintime");
		endtime = bundle.getString("endtime");
		keyid = bundle.getString("keyid");
		lastLatitude = bundle.getString("lastLatitude");
		lastLongitude = bundle.getString("lastLongitude");
		// A type of 1 selects the time-point trace query; any other value, including a missing one
		// read as 0, selects the key-id query.
		inType = bundle.getInt("type");
		setContentView(R.layout.vehicle_route_detail);
		startMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		endMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		start_end = BitmapDescriptorFactory
				.fromResource(R.drawable.carmanager_track_start_end);
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Button rightBtn = (Button) findViewById(R.id.rightButton);
		rightBtn.setText("驾驶行为");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (behaviorFilter == false) {
					behaviorFilter = true;
				}
				showBehaviourFilterWindow(v);
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);
		// 以最新的位置为地图中心点
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(Double.valueOf(lastLatitude), Double
						.valueOf(lastLongitude)), 12);
		// Centers on the last known position at zoom level 12 until a trace response refits the
		// view to the trace bounds.
		mBaiduMap.setMapStatus(msUpdate);

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("行程轨迹");

		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initSildingDrawer();

		// The info-window view is inflated once and reused; its two text views are rewritten
		// before each marker popup is built.
		popView = getLayoutInflater().inflate(
				R.layout.vehicle_track_popup, null);
		speed_tv = (TextView) popView.findViewById(R.id.speed_tv);
		lastUpdateTime_tv = (TextView) popView
				.findViewById(R.id.lastUpdateTime_tv);
		popView.setVisibility(View.GONE);
		// All three queries start only after the map reports it has loaded, so clearing overlays
		// and setting bounds act on a ready map.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			public void onMapLoaded() {
				if (inType == 1) {
					getGpsDataByDatetime();
				} else {
					getRouteDetail();// 轨迹回放
				}
				// 获取行程期间内的所有驾驶行为情况
				getDrivingBehaviorInfo();
			}
		});
	}

	/**
	 * 底部抽屉效果初始化
	 */
	private void initSildingDrawer() {
		slidingDrawer = (MySlidingDrawer) findViewById(R.id.slidingDrawer);
		tripOil = (TextView) findViewById(R.id.tripOil);
		tripMileage = (TextView) findViewById(R.id.tripMileage);
		oilAverage = (TextView) findViewById(R.id.oilAverage);
		speedAverage = (TextView) findViewById(R.id.speedAverage);

		jijiasu = (TextView) findViewById(R.id.jijiasu);
		jijiansu = (TextView) findViewById(R.id.jijiansu);
		jizhuanwan = (TextView) findViewById(R.id.jizhuanwan);
		gaozhuansu = (TextView) findViewById(R.id.gaozhuansu);
		chesubupipei = (TextView) findViewById(R.id.chesubupipei);
		changdaisu = (TextView) findViewById(R.id.changdaisu);

		slidingDrawer.setVisibility(View.VISIBLE);
		// Only the handle view opens or closes the drawer, and the trip data layout is registered
		// as touchable inside it.
		slidingDrawer.setHandleId(R.id.btn_open_close);
		slidingDrawer
				.setTouchableIds(new Integer[] { R.id.trm_data_layout });
	}

	/**
	 * 查询车辆行程轨迹
	 */
	private void getRouteDetail() {
		final IHashMap hashMap = new IHashMap();
		// The request body is a JSON string built by concatenation; keyid and the two times are
		// inserted unescaped.
		hashMap
				.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarTraceByKeyId\",\"KeyId\":\""
						+ keyid
						+ "\",\"StartTime\":\""
						+ begintime
						+ "\",\"EndTime\":\""
						+ endtime
						+ "\"}]}");
		final IHashMapRequest request = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation",
				hashMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The progress views are hidden on every response, whether it holds data
						// or not.
						progressLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						CarTraceDomain carTraceDomain = applica.getGson()
								.fromJson(arg0, CarTraceDomain.class);
						// Only a result code of "100" counts as success; any other code shows a
						// failure toast and leaves the map unchanged.
						if ("100".equals(carTraceDomain.getResultCode())) {
							List<CarTraceGpsDomain> carTraceGpsDomainList = carTraceDomain
									.getMsgRecv();
							if (carTraceGpsDomainList.isEmpty()) {
								ToastUtil.showPrompt(mContext, "没有查询到对应的轨迹数据");
							} else {
								// The extremes start at the opposite limits of the valid ranges so
								// the first point always replaces all four.
								double maxlatitude = -90;//最大纬度
								double minlatitude = 90;//最小纬度
								double maxlongitude = -180;//最大经度
								double minlongitude = 180;//最小经度
								LatLng[] llLine = new LatLng[carTraceGpsDomainList
										.size()];
								for (int i = 0; i < carTraceGpsDomainList.size(); i++) {
									CarTraceGpsDomain carTraceGpsDomain = carTraceGpsDomainList
											.get(i);
									// Bounds are tracked on the raw GPS values, while each drawn
									// point is converted to map coordinates first.
									double lat = Double.valueOf(carTraceGpsDomain.getMsgLatitude());
									double lon = Double.valueOf(carTraceGpsDomain.getMsgLongitude());
									LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon))
											.convert();
									
									llLine[i] = geopoint;
									if(lat > maxlatitude){
										maxlatitude = lat;
									}
									if(lon > maxlongitude){
										maxlongitude = lon;
									}
									if(lat < minlatitude){
										minlatitude = lat;
									}
									if(lon < minlongitude){
										minlongitude = lon;
									}
									// With a single point both branches run for i equal to 0, so
									// the start and end markers and speeds are the same.
									if (i == 0) {
										sSpeed = carTraceGpsDomain.getMsgSpeed();
										startLatLng = geopoint;
									}
									if (i == carTraceGpsDomainList.size() - 1) {
										eSpeed = carTraceGpsDomain.getMsgSpeed();
										endLatLng = geopoint;
									}
								}
								// 清空地图
								mBaiduMap.clear();
								
								// 起点
								MarkerOptions startOverlay = new MarkerOptions().position(startLatLng).icon(startMarker);
								mMarkerStart = (Marker)(mBaiduMap.addOverlay(startOverlay));
								
								// 终点
								MarkerOptions endOverlay = new MarkerOptions().position(endLatLng).icon(endMarker);
								mMarkerEnd = (Marker) (mBaiduMap.addOverlay(endOverlay));

								List<LatLng> points = new ArrayList<LatLng>(Arrays.asList(llLine));

								// A polyline needs at least two points, so a one-point trace shows
								// only the two markers.
								if (points.size() > 1) {
									// 绘制折线,添加覆盖物
									PolylineOptions polylineOptions = new PolylineOptions()
											.width(12).color(0xAAFF0000).points(points);
									mBaiduMap.addOverlay(polylineOptions);
								}
								// Each call replaces the map's marker click listener, so only the
								// latest trace's listener is active.
								mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

									@Override
									public boolean onMarkerClick(Marker marker) {
										// Clicks on other markers, such as behavior markers, leave
										// the text from the last start or end click in place.
										if(marker == mMarkerStart){
											speed_tv.setText("速度：" + sSpeed + "km/h");
											lastUpdateTime_tv.setText("时间：" + begintime); 
										}else if(marker == mMarkerEnd){
											speed_tv.setText("速度：" + eSpeed + "km/h");
											lastUpdateTime_tv.setText("时间：" + endtime); 
										}

										InfoWindow mInfoWindow;
										LatLng ll = marker.getPosition();
										// The popup view is rendered into a bitmap at click time,
										// so the text set just above is what appears.
										mInfoWindow = new InfoWindow(
												BitmapDescriptorFactory.fromView(popView), ll, -47, null);
										mBaiduMap.showInfoWindow(mInfoWindow);
										return false;
									}
								});
								// Example: points (30.0, 120.0) and (30.2, 120.5) give a northeast
								// corner of (30.2, 120.5) and a southwest corner of (30.0, 120.0),
								// which are converted before the bounds are built.
								LatLng northeast = new LatLng(Double.valueOf(maxlatitude), Double.valueOf(maxlongitude));
								LatLng southwest = new LatLng(Double.valueOf(minlatitude), Double.valueOf(minlongitude));
								
								LatLng northeastconvert = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(northeast)
										.convert();
								LatLng southwestconvert = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(southwest)
										.convert();
								LatLngBounds bounds = new LatLngBounds.Builder().include(northeastconvert).include(southwestconvert).build();
								// Moves and zooms the map so the converted bounding box is in
								// view.
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
								mBaiduMap.setMapStatus(u);
								
								// The drawer values are concatenated as returned by the response,
								// with units appended.
								tripOil.setText(carTraceDomain.getTripOil() + "L");
								tripMileage.setText(carTraceDomain.getTripMileage() + "km");
								oilAverage.setText(carTraceDomain.getTripOilAvg() + "L/100km");
								speedAverage.setText(carTraceDomain.getTripAvgSpeed() + "km/h");
								
								// The behavior counts come from the trace response, not from the
								// separate behavior query.
								jijiasu.setText("急加速："+ carTraceDomain.getQuickStart() + " 次");
								jijiansu.setText("急减速："+ carTraceDomain.getQuickStop() + " 次");
								jizhuanwan.setText("急转弯："+ carTraceDomain.getShartTurn() + " 次");
								gaozhuansu.setText("高转速："+ carTraceDomain.getHignSpeed() + " 次");
								chesubupipei.setText("转速不匹配："+ carTraceDomain.getSpeedNotEqual() + " 次");
								changdaisu.setText("长怠速："+ carTraceDomain.getLongIdle() + " 次");
							}
						} else {
							ToastUtil.showPrompt(mContext, "查询失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						// Volley errors are shown with their message; the map keeps whatever it
						// showed before.
						ToastUtil.showPrompt(mContext, "查询失败："
								+ arg0.getMessage());
					}
				});
		// Caching is turned off so each query hits the server again.
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * 按时间点查询车辆轨迹信息
	 */
	private void getGpsDataByDatetime() {
		final IHashMap hashMap = new IHashMap();
		// Same request shape as the key-id query, but the method name asks for the trace by day
		// time.
		hashMap
				.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarTraceByDayTime\",\"KeyId\":\""
						+ keyid
						+ "\",\"StartTime\":\""
						+ begintime
						+ "\",\"EndTime\":\"" + endtime + "\"}]}");

		final IHashMapRequest request = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation",
				hashMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						progressLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						CarTraceDomain carTraceDomain = applica.getGson()
								.fromJson(arg0, CarTraceDomain.class);
						if ("100".equals(carTraceDomain.getResultCode())) {
							List<CarTraceGpsDomain> carTraceGpsDomainList = carTraceDomain
									.getMsgRecv();
							if (carTraceGpsDomainList.isEmpty()) {
								ToastUtil.showPrompt(mContext, "没有查询到对应的轨迹数据");
							} else {
								// The rest of this handler repeats the key-id version, with the
								// differences noted below.
								double maxlatitude = -90;//最大纬度
								double minlatitude = 90;//最小纬度
								double maxlongitude = -180;//最大经度
								double minlongitude = 180;//最小经度
								LatLng[] llLine = new LatLng[carTraceGpsDomainList
										.size()];
								for (int i = 0; i < carTraceGpsDomainList.size(); i++) {
									CarTraceGpsDomain carTraceGpsDomain = carTraceGpsDomainList
											.get(i);
									double lat = Double.valueOf(carTraceGpsDomain.getMsgLatitude());
									double lon = Double.valueOf(carTraceGpsDomain.getMsgLongitude());
									LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon))
											.convert();
									
									llLine[i] = geopoint;
									if(lat > maxlatitude){
										maxlatitude = lat;
									}
									if(lon > maxlongitude){
										maxlongitude = lon;
									}
									if(lat < minlatitude){
										minlatitude = lat;
									}
									if(lon < minlongitude){
										minlongitude = lon;
									}
									if (i == 0) {
										sSpeed = carTraceGpsDomain.getMsgSpeed();
										startLatLng = geopoint;
									}
									if (i == carTraceGpsDomainList.size() - 1) {
										eSpeed = carTraceGpsDomain.getMsgSpeed();
										endLatLng = geopoint;
									}
								}
								// 起点
								MarkerOptions startMark = new MarkerOptions().position(startLatLng).icon(start_end);
								MarkerOptions endMark = new MarkerOptions().position(endLatLng).icon(start_end);
								
								// 清空地图
								mBaiduMap.clear();
								List<LatLng> points = new ArrayList<LatLng>(
										Arrays.<LatLng> asList(llLine));
								if (points.size() > 1) {
									// 绘制折线,添加覆盖物
									PolylineOptions polylineOptions = new PolylineOptions()
											.width(12).color(0xAAFF0000).points(points);
									// Here the polyline is added before the markers, and the end
									// marker before the start marker.
									mBaiduMap.addOverlay(polylineOptions);
								}
								mMarkerEnd = (Marker) mBaiduMap.addOverlay(endMark);
								mMarkerStart = (Marker) mBaiduMap.addOverlay(startMark);
								mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

									@Override
									public boolean onMarkerClick(Marker marker) {
										if(marker == mMarkerStart){
											speed_tv.setText("速度：" + sSpeed + "km/h");
											lastUpdateTime_tv.setText("时间：" + begintime); 
										}else if(marker == mMarkerEnd){
											speed_tv.setText("速度：" + eSpeed + "km/h");
											lastUpdateTime_tv.setText("时间：" + endtime); 
										}

										InfoWindow mInfoWindow;
										LatLng ll = marker.getPosition();
										mInfoWindow = new InfoWindow(
												BitmapDescriptorFactory.fromView(popView), ll, -47, null);
										mBaiduMap.showInfoWindow(mInfoWindow);
										return false;
									}
								});
								LatLng northeast = new LatLng(Double.valueOf(maxlatitude), Double.valueOf(maxlongitude));
								LatLng southwest = new LatLng(Double.valueOf(minlatitude), Double.valueOf(minlongitude));
								
								LatLng northeastconvert = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(northeast)
										.convert();
								LatLng southwestconvert = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(southwest)
										.convert();
								LatLngBounds bounds = new LatLngBounds.Builder().include(northeastconvert).include(southwestconvert).build();
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
								mBaiduMap.setMapStatus(u);
								
								
								tripOil.setText(carTraceDomain.getTripOil() + "L");
								tripMileage.setText(carTraceDomain.getTripMileage() + "km");
								oilAverage.setText(carTraceDomain.getTripOilAvg() + "L/100km");
								speedAverage.setText(carTraceDomain.getTripAvgSpeed() + "km/h");
								
								jijiasu.setText("急加速："+ carTraceDomain.getQuickStart() + " 次");
								jijiansu.setText("急减速："+ carTraceDomain.getQuickStop() + " 次");
								jizhuanwan.setText("急转弯："+ carTraceDomain.getShartTurn() + " 次");
								gaozhuansu.setText("高转速："+ carTraceDomain.getHignSpeed() + " 次");
								chesubupipei.setText("转速不匹配："+ carTraceDomain.getSpeedNotEqual() + " 次");
								changdaisu.setText("长怠速："+ carTraceDomain.getLongIdle() + " 次");

							}
						} else {
							ToastUtil.showPrompt(mContext, "查询失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						ToastUtil.showPrompt(mContext, "查询失败："
								+ arg0.getMessage());
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}
	
	/**
	 * 查询行程期间的驾驶行为，按类型记录各行为发生的经纬度
	 */
	private void getDrivingBehaviorInfo() {
		final IHashMap hashMap = new IHashMap();
		// The behavior query uses BeginTime where the trace queries use StartTime.
		hashMap.setReqData("{\"Info\": [{\"MethodName\":\"QueryDriveBehavior\",\"KeyId\":\""
					+ keyid
					+ "\",\"BeginTime\":\""
					+ begintime
					+ "\",\"TypeId\":\""
					+ behaviorCode
					+ "\",\"EndTime\":\""
					+ endtime
					+ "\"}]}");

		final IHashMapRequest request = new IHashMapRequest(
				"http://service.example:8091/Service.asmx/GetInformation", hashMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						
						// This handler touches no progress views; a failed result code or a
						// network error leaves the six lists empty.
						DrivingBehaviorInfo dbinfoAll = applica.getGson()
								.fromJson(arg0, DrivingBehaviorInfo.class);
						if ("100".equals(dbinfoAll.getResultCode())) {
							List<DrivingBehaviorInfoDetail> dbInfoDetailList = dbinfoAll.getData();
							// Each event is appended to the list whose suffix is its typeId plus
							// one; events with any other typeId are dropped.
							for (DrivingBehaviorInfoDetail dInfoDetail : dbInfoDetailList) {
								String typeId = dInfoDetail.getTypeId();
								String latitude = dInfoDetail.getLatitude();
								String longitude = dInfoDetail.getLongitude();
								if("0".equals(typeId)){
									// Coordinates are joined with a comma here and split on the
									// first comma again in initBehaviorDetailView.
									list1.add(latitude+","+longitude);
								}
								if("1".equals(typeId)){
									list2.add(latitude+","+longitude);
								}
								if("2".equals(typeId)){
									list3.add(latitude+","+longitude);
								}
								if("3".equals(typeId)){
									list4.add(latitude+","+longitude);
								}
								if("4".equals(typeId)){
									list5.add(latitude+","+longitude);
								}
								if("5".equals(typeId)){
									list6.add(latitude+","+longitude);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * 驾驶行为筛选popupwindow
	 */
	private void showBehaviourFilterWindow(View v) {
		// The adapter, list view and popup are built only once; later clicks just show the
		// existing popup again.
		if (behaviorFilterPopupWindow == null) {
			DrivingBehaviorPopupAdapter adapter = new DrivingBehaviorPopupAdapter(
					VehicleRouteDetailActivity.this, behaviorNameArray);
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			behaviorFilterPopupWindowView = layoutInflater.inflate(
					R.layout.driving_behavior_popup_list, null);
			behaviorListView = (ListView) behaviorFilterPopupWindowView
					.findViewById(R.id.lvGroup);

			behaviorListView.setAdapter(adapter);
			behaviorListView.setItemsCanFocus(false);
			// Multiple choice lets several behavior types be shown on the map at the same time.
			behaviorListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// 创建PopupWindow
			behaviorFilterPopupWindow = new PopupWindow(
					behaviorFilterPopupWindowView);
			int Width = this.getWindowManager().getDefaultDisplay().getWidth();
			// The popup is one third of the screen width; on a 1080-pixel screen it is 360 pixels
			// wide.
			behaviorFilterPopupWindow.setWidth((int) (Width / 3));
			behaviorFilterPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			behaviorListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {
							DrivingBehaviorPopupAdapter.Holder holder = (DrivingBehaviorPopupAdapter.Holder) arg1
									.getTag();
							// The selection state lives in the adapter's static isSelected map
							// keyed by row position, so it is flipped here and the checkbox
							// follows it.
							if (!DrivingBehaviorPopupAdapter.isSelected
									.get(position)) {
								holder.behaTypeChoose.setChecked(true);
							} else {
								holder.behaTypeChoose.setChecked(false);
							}
							boolean isChecked = holder.behaTypeChoose
									.isChecked();
							DrivingBehaviorPopupAdapter.isSelected.put(position,
									isChecked);
							// Draws or removes the markers for the clicked type at once, with no
							// confirm step.
							initBehaviorDetailView(position,isChecked);
						}
					});

		}

		// The dismiss listener is set on every show, so the flag is reset whenever the popup
		// closes.
		behaviorFilterPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (behaviorFilter == true) {
							behaviorFilter = false;
						}
					}
				});

		behaviorFilterPopupWindow.setFocusable(true);
		behaviorFilterPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so a touch outside the
		// popup can dismiss it.
		behaviorFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = manager.getDefaultDisplay().getWidth();
		// Worked example: screenWidth 1080 and popup width 360 give xPos 540 - 180 = 360, passed
		// as the x offset from the anchor view.
		int xPos = screenWidth / 2
				- behaviorFilterPopupWindow.getWidth() / 2;
		behaviorFilterPopupWindow.showAsDropDown(v, xPos, 0);
	}
	
	/**
	 * 按选中状态在地图上显示或移除某类驾驶行为的标记
	 */
	private void initBehaviorDetailView(int pos,boolean isChecked){
		// Every branch first removes any markers already drawn for its type, so checking a type
		// twice does not stack duplicates.
		if(pos == 0){
			if(markers1 != null && markers1.size()>0){
				for (Marker marker : markers1) {
					marker.remove();   
				}
				markers1.clear();
			}
			// Unchecking stops after the removal, leaving the type with no markers on the map.
			if(!isChecked){
				return;
			}
			// If the behavior response has not arrived yet, the list is empty and checking the
			// type draws nothing.
			for(String temp:list1){
				String[] temp2 = temp.split(",");
				// Each stored point is parsed and converted from GPS to map coordinates at draw
				// time, just as the trace points are.
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_jijiasu));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers1.add(mMarker);
			}
		}
		// Same steps as type 0, using list2, markers2 and the hard-braking icon.
		if(pos == 1){
			if(markers2 != null && markers2.size()>0){
				for (Marker marker : markers2) {
					marker.remove();   
				}
				markers2.clear();
			}
			if(!isChecked){
				return;
			}
			for(String temp:list2){
				String[] temp2 = temp.split(",");
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_jijiansu));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers2.add(mMarker);
			}
		}
		// Same steps, using list3, markers3 and the sharp-turn icon.
		if(pos == 2){
			if(markers3 != null && markers3.size()>0){
				for (Marker marker : markers3) {
					marker.remove();   
				}
				markers3.clear();
			}
			if(!isChecked){
				return;
			}
			for(String temp:list3){
				String[] temp2 = temp.split(",");
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_jizhuanwan));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers3.add(mMarker);
			}
		}
		
		// Same steps, using list4, markers4 and the high-speed icon.
		if(pos == 3){
			if(markers4 != null && markers4.size()>0){
				for (Marker marker : markers4) {
					marker.remove();   
				}
				markers4.clear();
			}
			if(!isChecked){
				return;
			}
			for(String temp:list4){
				String[] temp2 = temp.split(",");
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_highspeed));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers4.add(mMarker);
			}
		}
		// Same steps, using list5, markers5 and the speed-mismatch icon.
		if(pos == 4){
			if(markers5 != null && markers5.size()>0){
				for (Marker marker : markers5) {
					marker.remove();   
				}
				markers5.clear();
			}
			if(!isChecked){
				return;
			}
			for(String temp:list5){
				String[] temp2 = temp.split(",");
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_zhuanbupi));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers5.add(mMarker);
			}
		}
		// Same steps, using list6, markers6 and the long-idle icon.
		if(pos == 5){
			if(markers6 != null && markers6.size()>0){
				for (Marker marker : markers6) {
					marker.remove();   
				}
				markers6.clear();
			}
			if(!isChecked){
				return;
			}
			for(String temp:list6){
				String[] temp2 = temp.split(",");
				LatLng geopoint = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(Double.valueOf(temp2[0]), Double.valueOf(temp2[1])))
						.convert();
				OverlayOptions itemMap1 = new MarkerOptions().position(geopoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.behavior_changdaisu));
				Marker mMarker = (Marker) (mBaiduMap.addOverlay(itemMap1));
				markers6.add(mMarker);
			}
		}
	}

	@Override
	public void onResume() {
		// The map view is told about each lifecycle change, which the map SDK expects of its host
		// activity.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view's resources before the activity is destroyed.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
		// The map view saves its own state into the same bundle after the activity has saved its
		// state.
		mMapView.onSaveInstanceState(arg0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
