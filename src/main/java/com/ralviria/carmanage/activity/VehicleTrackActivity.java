/*
 * Shows one vehicle's live position and dashboard. It centres a map on the last coordinates passed
 * in the intent. While in the foreground it polls a tracking service every 20 seconds and also
 * listens for pushed "cargps" and "cardata" broadcasts. Each position update goes through
 * updateCarIcon, which redraws the car marker, the popup and the track line built up so far;
 * speed, rpm and voltage go to two gauge views in a sliding drawer. onResume and onPause pair up
 * the push alias, the receiver registration and the poll timer, and onDestroy nulls the map view
 * under its own lock.
 */
package com.ralviria.carmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.CarTrackingResponse;
import com.ralviria.carmanage.utils.CommonUtils;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.view.GraduationView;
import com.ralviria.carmanage.view.MySlidingDrawer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the drawer handle.
 */
public class VehicleTrackActivity extends BaseActivity implements View.OnClickListener{
	private MapView mMapView = null;
	private ViewPager content_viewpager;
	private ImageView handle_carMeter;
	private MySlidingDrawer slidingDrawer;
	private ArrayList<View> viewList;
	private GraduationView speedGraduation;
	private GraduationView rpmGraduation;
	/**
	 * Page last chosen through the drawer handle; slidingDrawerStateChanged compares against it to
	 * decide between closing the drawer and switching page.
	 */
	private int currentPage = 0;
	private String carId;
	private String carNo;
	private String keyId;
	private IntentFilter gpsFilter;
	private IntentFilter obdFilter;
	private Timer timer;
	/**
	 * Every converted position since creation, in arrival order; it is never trimmed, so the drawn
	 * track covers the whole time the screen has been open.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private double lastLatitude;
	private double lastLongitude;
	private LatLng point;
	private Drawable start_end = null;
	private Drawable mark = null;
	private BaiduMap mBaiduMap;
	/**
	 * Inflated without a parent and hidden; it serves only as the bitmap source for info windows
	 * and holds speed_tv and lastUpdateTime_tv.
	 */
	private View popView;
	private TextView speed_tv;
	private TextView lastUpdateTime_tv;

	/**
	 * One receiver serves both filters, so the action string decides which branch runs.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("cargps".equals(action)){
				String data = intent.getStringExtra("data");
				// Splitting on "-" means a negative number or a hyphenated field changes the part
				// count, and the length check then drops the message.
				String[] datas = data.split("-");
				//0 lng-1 lat-2 star-3 speed-4 time
				if(mMapView != null && datas != null && datas.length == 5){
					speed_tv.setText("速度："+datas[3]+"km/h");
					lastUpdateTime_tv.setText("更新时间："+TimeUtil.getStringByString(datas[4], "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
					if (mMapView != null) {
						synchronized (mMapView) {
							// The push carries no terminal status, so the empty status makes
							// updateCarIcon choose the gray icon.
							CarTrackingResponse info = new CarTrackingResponse();
							info.setTermStatus("");
							info.setLastSpeed(datas[3]);
							info.setLastLongitude(datas[0]);
							info.setLastLatitude(datas[1]);
							info.setLastRecvtime("2014-08-18 11:11:11");
							updateCarIcon(info);
						}
					}
				}
			}else if("cardata".equals(action)){
				String data = intent.getStringExtra("data");
				//*速度-转数-电压*
				String[] datas = data.split("-");
				// Exactly four parts are required, although only speed, rpm and voltage are read.
				if(datas == null || datas.length != 4){
					return;
				}
				try {
				speedGraduation.setText1(datas[0]);
				if(datas[0]!=null ){
					// Maps 0 to 240 km/h onto gauge levels 0 to 264: 120 km/h gives 132, while 300
					// km/h gives 330, which the next line caps at 264. Negative values are not
					// clamped.
					int flag =(int)( Double.valueOf(datas[0])/240*264);
					flag=flag>264?264:flag;
					speedGraduation.setLevel(flag);
				}
				rpmGraduation.setText1(datas[1]);
				rpmGraduation.setText2(datas[2]+"V");
				if(datas[1]!=null ){
					// Same 264-level scale for 0 to 8000 rpm: 2000 rpm gives 66, and 9000 rpm
					// gives 297, capped to 264.
					int flag=(int)( Double.valueOf(datas[1])/8000*264);
					flag=flag>264?264:flag;
					rpmGraduation.setLevel(flag);
				}	
				} catch (NumberFormatException e) {
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.vehicle_track_activity);
		Intent intent=getIntent();
		carId=intent.getStringExtra("carId");
		carNo=intent.getStringExtra("carNo");
		keyId=intent.getStringExtra("keyId");
		// Coordinates arrive as strings. A missing or empty extra leaves the field at 0.0, which
		// initBaiduMap then uses as the map centre.
		if(!StringUtils.isNullString(intent.getStringExtra("lastLatitude"))){
			lastLatitude=Double.valueOf(intent.getStringExtra("lastLatitude"));
		}
		if(!StringUtils.isNullString(intent.getStringExtra("lastLongitude"))){
			lastLongitude=Double.valueOf(intent.getStringExtra("lastLongitude"));
		}
		gpsFilter = new IntentFilter();
		gpsFilter.addAction("cargps");
		// Priority only matters for ordered broadcasts, where this receiver runs ahead of
		// receivers with a lower priority.
		gpsFilter.setPriority(1000);
		
		obdFilter = new IntentFilter();
		obdFilter.addAction("cardata");
		obdFilter.setPriority(1000);
		
		start_end = getResources().getDrawable(R.drawable.carmanager_track_start_end);
		
		// Order matters. initView sets mBaiduMap, which initBaiduMap uses. initBaiduMap creates
		// the popup text views and initSlidingDrawer the gauges, and requestData's callback writes
		// to both.
		initView();
		initBaiduMap();
		initSlidingDrawer();
		requestData();
	}

	private void initView() {
		ImageView pre=(ImageView)findViewById(R.id.toPre);
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title=(TextView)findViewById(R.id.topTitle);
		title.setText("车辆追踪("+this.carNo+")");
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Tapping the car marker shows the popup again as an info window, offset 47 pixels upward
		// from the marker's position.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng ll = marker.getPosition();
				InfoWindow mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(popView), ll, -47,
						null);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
	}
	
	private void initBaiduMap(){
		//更新地图中心点
		MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lastLatitude,lastLongitude)).convert(), 16);
		mBaiduMap.setMapStatus(u5);
		popView = getLayoutInflater().inflate(R.layout.vehicle_track_popup, null);
		speed_tv=(TextView)popView.findViewById(R.id.speed_tv);
		lastUpdateTime_tv=(TextView)popView.findViewById(R.id.lastUpdateTime_tv);
		// Kept out of the layout; BitmapDescriptorFactory.fromView renders its current text into a
		// bitmap each time an info window is built.
		popView.setVisibility(View.GONE);
	}
	
	private void initSlidingDrawer() {
		slidingDrawer = (MySlidingDrawer) findViewById(R.id.slidingDrawer);
		int slidingDrawerHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = slidingDrawer.getLayoutParams();
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
		// The top margin is the screen height minus 260 dp, so the drawer starts 260 dp above the
		// bottom edge. For example, a 1920 px screen at density 3 gives 1920 - 780 = 1140 px.
		relativeLayoutParams.setMargins(0, slidingDrawerHeight - CommonUtils.dip2px(this, 260), 0, 0);
		slidingDrawer.setLayoutParams(relativeLayoutParams);
		slidingDrawer.setHandleId(0);
		slidingDrawer.setTouchableIds(new Integer[] {R.id.handle_carMeter});
		handle_carMeter = (ImageView) findViewById(R.id.handle_carMeter);
		content_viewpager = (ViewPager) findViewById(R.id.content_viewpager);
		initContentViewPagerData();
		handle_carMeter.setOnClickListener(this);
	}
	
	private void initContentViewPagerData(){
		// There is a single page, the meter page, so getCount returns 1 and the handle always
		// selects item 0.
		viewList = new ArrayList<View>();
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.meter_page, null);
		speedGraduation=(GraduationView)view.findViewById(R.id.meter_speed);
		rpmGraduation=(GraduationView)view.findViewById(R.id.meter_rpm);
		speedGraduation.setUnit("Km/h");
		rpmGraduation.setUnit("rpm");
		viewList.add(view); 
		content_viewpager.setAdapter(new PagerAdapter(){
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(viewList.get(position));
			}
			@Override
			public void finishUpdate(View container) {
				super.finishUpdate(container);
			}
			@Override
			public int getCount() {
				return viewList.size();
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		});
	}
	
	private void requestData() {
		IHashMap iHashMap = new IHashMap();
		// The request body is a JSON string built by concatenation, carrying the car id and the
		// CarTracking method name.
		iHashMap.setReqData("{\"Info\":[{\"CarId\":\"" + this.carId + "\",\"MethodName\":\"CarTracking\"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.tracking.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.i("----", response);
				CarTrackingResponse carTrackingResponse=applica.getGson().fromJson(response, CarTrackingResponse.class);
				// Only result code "100" counts as success. Other codes, and parses that yield
				// null, leave the screen unchanged.
				if (carTrackingResponse != null && "100".equals(carTrackingResponse.getResultCode())) {
					speed_tv.setText("速度："+carTrackingResponse.getLastSpeed()+"km/h");
					lastUpdateTime_tv.setText("更新时间："+carTrackingResponse.getLastRecvtime());
					
					updateDashboard(carTrackingResponse.getLastSpeed(), carTrackingResponse.getTotalMile(),
							carTrackingResponse.getEngineSpeed(),carTrackingResponse.getBatteryVoltage());
					if (mMapView != null) {
						// The null check and the lock on mMapView pair with onDestroy, which nulls
						// the view under the same lock, so a response that arrives after
						// destruction leaves the map alone.
						synchronized (mMapView) {
							updateCarIcon(carTrackingResponse);
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			// Failures are ignored; the next timer tick simply sends the request again.
			public void onErrorResponse(VolleyError error) {
			}
		});
		// Caching is off, so every poll reaches the server instead of replaying an earlier answer.
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	protected void updateCarIcon(CarTrackingResponse info) {
		// Clearing removes the previous marker, info window and line, so each call redraws the
		// whole track from points.
		mBaiduMap.clear();
		LatLng ll = new LatLng(Double.valueOf(info.getLastLatitude()), Double.valueOf(info.getLastLongitude()));
		point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(ll).convert();
		
		// The position is appended before drawing, so the line ends at the current position.
		points.add(point);
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(popView), point, -47,
				null);
		mBaiduMap.showInfoWindow(mInfoWindow);
		
		BitmapDescriptor bd=null;
		// Status "1" selects the green car; any other value, including the empty status from the
		// push path, selects gray.
		if("1".equals(info.getTermStatus())){
			bd=BitmapDescriptorFactory.fromResource(R.drawable.car_green);
		}else{
			bd=BitmapDescriptorFactory.fromResource(R.drawable.car_gray);
		}
		MarkerOptions ooA = null;
		// Heading is applied only at 5 km/h or more and when a direction is present. For example,
		// speed "3" with direction "90" is drawn unrotated.
		if (info.getLastSpeed() != null && Double.valueOf(info.getLastSpeed()) >= 5 && info.getDirection() != null) {
			ooA = new MarkerOptions().position(point)
					.icon(bd)
					.perspective(false)
					.anchor(0.5f, 0.5f).rotate(Float.parseFloat(info.getDirection())).zIndex(7);
		} else {
			ooA = new MarkerOptions().position(point)
			.icon(bd)
			.perspective(false).anchor(0.5f, 0.5f).zIndex(7);
		}
		mBaiduMap.addOverlay(ooA);
		// A line needs two points, so the first update draws only the marker. The colour is ARGB
		// with alpha 0xAA, a partly transparent red.
		if (points.size() > 1) {
			PolylineOptions mOverlayOptions = new PolylineOptions().width(12)
					.color(0xAAFF0000).points(points);
			mBaiduMap.addOverlay(mOverlayOptions);
		}
	}
	
	/**
	 * Applies the same gauge scaling as the "cardata" broadcast and adds total mileage to the
	 * speed gauge. A parse failure drops the rest of the update.
	 */
	private void updateDashboard(String speed, String totalMile, String engineSpeed,String btVoltage) {
		try {
			speedGraduation.setText1(speed);
			speedGraduation.setText2(totalMile + "Km");
			if (speed != null) {
				int flag = (int) (Double.valueOf(speed) / 240 * 264);
				flag = flag > 264 ? 264 : flag;
				speedGraduation.setLevel(flag);
			}
			rpmGraduation.setText1(engineSpeed);
			rpmGraduation.setText2(btVoltage + "V");
			if (engineSpeed != null) {
				int flag = (int) (Double.valueOf(engineSpeed) / 8000 * 264);
				flag = flag > 264 ? 264 : flag;
				rpmGraduation.setLevel(flag);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		Set<String> set=new HashSet<String>();
		// The push alias and its one tag are both the car's keyId, so pushes for this car reach
		// the device while the screen is visible.
		set.add(this.keyId);
		// 自定义别名为车辆电子keyId
		JPushInterface.setAliasAndTags(this, this.keyId, set, null);
		
		// Only this app may send these actions: the receiver is not exported from Android 13 on, and
		// before that a sender needs the app's signature permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, gpsFilter, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(broadcastReceiver, obdFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, gpsFilter, Manifest.permission.JPUSH_MESSAGE, null);
			registerReceiver(broadcastReceiver, obdFilter, Manifest.permission.JPUSH_MESSAGE, null);
		}
		// A new Timer is created on each resume because onPause cancels the old one, and a
		// cancelled Timer cannot be scheduled again. The first poll runs 20 s after resuming and
		// then every 20 s on the timer thread. requestData only enqueues the request; Volley
		// delivers the response on the main thread.
		timer=new Timer();
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				requestData();
			}
		}, 20000, 20000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		String keyId=applica.getLoginUser().getUserId();
		Set<String> set=new HashSet<String>();
		// Restores the alias to the logged-in user's id with hyphens removed and clears the tags,
		// so pushes for the car stop once the screen leaves the foreground.
		JPushInterface.setAliasAndTags(this, keyId.replace("-", ""), set, null);
		// A single call removes the receiver from both filters registered in onResume.
		unregisterReceiver(broadcastReceiver);
		if(timer!=null){
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			synchronized (mMapView) {
				mMapView.onDestroy();
				// After this, the receiver and response paths see null and skip their map updates.
				mMapView = null;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.handle_carMeter:
			slidingDrawerStateChanged(0);
			break;
		default:
			break;
		}
	}
	
	private void slidingDrawerStateChanged(int itemId) {
		// A closed drawer opens on the page. An open drawer on the same page closes and resets the
		// handle icon. Otherwise only the page switches.
		if (!slidingDrawer.isOpened()) {
			slidingDrawer.toggle();
			setViewPagerCurrentItem(itemId);
		} else if (slidingDrawer.isOpened() && currentPage == itemId) {
			slidingDrawer.toggle();
			handle_carMeter.setImageDrawable(getResources().getDrawable(R.drawable.obd_car_condition_home_btn_dial_stop_normal));
		} else {
			setViewPagerCurrentItem(itemId);
		}
		currentPage = itemId;
	}
	
	private void setViewPagerCurrentItem(int itemId) {
		if(itemId == 0) {
			handle_carMeter.setImageDrawable(getResources().getDrawable(R.drawable.obd_car_condition_home_btn_dial_stop_selected));
		}
		content_viewpager.setCurrentItem(itemId);
	}
	
	@Override
	public void finish() {
		// The back arrow, or any other call to finish, first collapses an open drawer and keeps
		// the activity; a second call really finishes it.
		if(slidingDrawer!=null && slidingDrawer.isOpened()){
			slidingDrawer.toggle();
			return ;
		}
		super.finish();
	}
}
