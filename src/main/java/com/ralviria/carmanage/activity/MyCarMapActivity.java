/*
 * Shows the login user's company vehicles on a clustered map, with counts of online and offline
 * cars, and refreshes them while the screen is visible. getCarList posts a form request on a
 * worker thread, parses the reply into new HAllCarInfo lists and counts, stores them in fields,
 * and posts a message to getCarListHandler. On the main thread, that handler updates the counters
 * and calls addFakeDate, which rebuilds the ClusterManager items from GPS-converted positions.
 * Tapping a cluster lists its cars in a popup. Tapping a car calls popDetailView, which fills and
 * anchors the detail bubble and records popCar so later refreshes update its speed and engine
 * speed lines.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.CarListPopupAdapter;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.HAllCarInfo;
import com.ralviria.carmanage.map.clustering.Cluster;
import com.ralviria.carmanage.map.clustering.ClusterItem;
import com.ralviria.carmanage.map.clustering.ClusterManager;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位车辆地图界面
 */
public class MyCarMapActivity extends BaseActivity implements
		BaiduMap.OnMapLoadedCallback {
	private MapView mMapView = null; // 地图控件
	private BaiduMap mBaiduMap; // 百度地图对象
	private boolean isCarListPopupItemClick = false; // 用户是否是点击弹窗列表中的车辆覆盖物
	private HAllCarInfo carListItemClickInfo; // 车辆列表条点击信息
	private LatLng carListItemGp, leftBottom, rightTop; // 车辆列表点的信息LatLng类型,leftBottom,rightTop最左下,右上
	/**
	 * Latest parsed cars, replaced as a whole by the worker thread in getCarList and read on the
	 * main thread by the handler and addFakeDate.
	 */
	private List<HAllCarInfo> carInfoList = new ArrayList<HAllCarInfo>();
	private int caronlineCount = 0; // 在线车辆
	private int carofflineCount = 0; // 离线车辆
	/**
	 * Comma-style ID selection returned by CarListActivity; while null or empty, the periodic
	 * refresh uses the default company/user query instead of the by-ID query.
	 */
	private String carIds; // 传入的车辆ID列表
	/**
	 * IDs from the last successful query, handed to CarListActivity so it can start from the cars
	 * currently shown.
	 */
	private ArrayList<String> carIdList = new ArrayList<String>();
	private ImageView fence;
	/**
	 * Car whose detail bubble was opened last; each refresh looks it up by carId to update the
	 * speed and engine speed text in the bubble.
	 */
	private HAllCarInfo popCar; // 点击选中的车
	private ArrayList<Marker> mMarkers;
	/**
	 * Groups the car items into clusters and receives map status changes and marker clicks, as
	 * wired in setListener.
	 */
	private ClusterManager<MyItem> mClusterManager;

	private TextView CarNumButton1, CarNumButton2, textView5, textView6;
	private ProgressBar progressBar;
	private View poiDetailView, car_list_popup_view;
	private LinearLayout trackLayout, detectLayout, conditionLayout, routeLayout;

	/**
	 * 弹窗变量
	 **/
	private CarListPopupAdapter carListPopupAdapter;
	private ListView car_popup_list;
	/**
	 * Row index in the cluster popup list that zooms the map in instead of opening a car; with 10
	 * this is the eleventh row.
	 */
	private static int MAX_POP_LIST_SIZE = 10;
	/**
	 * Created anew in each onResume and cancelled in onPause, because a cancelled Timer cannot
	 * schedule again.
	 */
	private Timer timer;

	private Bitmap redMark, greenMark, grayMark; // 覆盖物

	private int LatSpan;
	private int LngSpan;
	private Integer mGridSize = 80;
	private double mDistance = 600000.0;
	private Boolean isAverageCenter = false;
	private String TAG = "MyCarMapActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycar_map2);
		// initViews must run before the fence and progressBar fields are used below and in
		// getCarList.
		initViews();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mMapView.showZoomControls(true);

		// 百度聚合
		mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
		// Only a role code equal to "admin" gets the fence button and its label; every other role
		// has the button hidden.
		if ("admin".equals(applica.getLoginUser().getRoleCode())) {
			fence.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_fence).setVisibility(View.VISIBLE);
			fence.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visitor accounts see a permission dialog instead of the fence list.
					if (dpf.getIsVistor()) {
						new AlertDialog.Builder(mContext).setTitle("提示")
								.setMessage("对不起,您没有查看该模块的权限")
								.setPositiveButton("确定", null).show();
					} else {
						Intent intent = new Intent(mContext,
								ElectronicFenceListActivity.class);
						startActivity(intent);
					}
				}
			});
		} else {
			fence.setVisibility(View.GONE);
		}
		initPOIDetailView();
		setListener();
		// The first load uses the default query and bestView true, so the camera fits all located
		// cars once.
		getCarList(true, null, true); // 默认获取自己的车辆信息

	}

	/* 初始化控件 */
	private void initViews() {
		((ImageView) findViewById(R.id.toPre))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyCarMapActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.topTitle)).setText("单位车辆");
		// Opens the car picker with request code 1, which onActivityResult checks before reading
		// the chosen IDs.
		Button button = ((Button) findViewById(R.id.rightButton));
		button.setText("车辆选择");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CarListActivity.class);
				intent.putStringArrayListExtra("carIdList", carIdList);
				startActivityForResult(intent, 1);
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Hidden at start; getCarList shows it only when called on the main thread, and every
		// handler branch hides it again.
		progressBar.setVisibility(View.GONE);
		fence = (ImageView) findViewById(R.id.fence);
		CarNumButton1 = (TextView) findViewById(R.id.sitcattxt1);
		CarNumButton2 = (TextView) findViewById(R.id.sitcattxt2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and a cancelled picker, leave the current selection and map
		// unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Storing the IDs makes the 10-second refresh in onResume keep querying the same
			// selection.
			this.carIds = data.getStringExtra("carIds");
			getCarList(false, this.carIds, true); // 获取指定车辆信息

		}

	}

	@SuppressWarnings({ "deprecation" })
	private void initPOIDetailView() {
		// Both bubble views are inflated once and reused; popDetailView and the cluster click only
		// refill them and re-anchor them in an InfoWindow.
		poiDetailView = super.getLayoutInflater().inflate(
				R.layout.poi_detail_view, null);
		textView5 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText4);
		textView6 = (TextView) poiDetailView.findViewById(R.id.map_bubbleText5);

		trackLayout = (LinearLayout) poiDetailView
				.findViewById(R.id.trackLayout);
		detectLayout = (LinearLayout) poiDetailView
				.findViewById(R.id.detectLayout);

		conditionLayout = (LinearLayout) poiDetailView
				.findViewById(R.id.conditionLayout);
		routeLayout = (LinearLayout) poiDetailView
				.findViewById(R.id.routeLayout);

		car_list_popup_view = super.getLayoutInflater().inflate(
				R.layout.car_list_popup_view, null);
		car_popup_list = (ListView) car_list_popup_view
				.findViewById(R.id.car_popup_list);
		carListPopupAdapter = new CarListPopupAdapter(this);
		car_popup_list.setAdapter(carListPopupAdapter);
		car_popup_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For example, with the popup showing rows 0 to 10, tapping row 10 zooms
						// in one level and the bubble stays open.
						if (position == MAX_POP_LIST_SIZE) {
							// 放大
							MapStatusUpdate msu = MapStatusUpdateFactory
									.zoomIn();
							// 执行放大操作
							mBaiduMap.animateMapStatus(msu);

						} else {
							// 车辆列表点击项回调函数
							// 点击车辆列表项，弹出详细信息

							carListItemClickInfo = (HAllCarInfo) parent
									.getItemAtPosition(position);
							// Server positions are raw GPS degrees, so they go through
							// CoordinateConverter before they can be compared with the positions
							// on the map.
							carListItemGp = new CoordinateConverter()
									.from(CoordinateConverter.CoordType.GPS)
									.coord(new LatLng(
											Double.valueOf(carListItemClickInfo
													.getLastLatitude()),
											Double.valueOf(carListItemClickInfo
													.getLastLongitude())))
									.convert();
							/** 弹窗显示详细信息 */
							popDetailView(carListItemClickInfo);
							isCarListPopupItemClick = true;

						}
					}
				});
	}

	/**
	 * 获取车辆列表
	 */
	private Handler getCarListHandler = new Handler() {
		// Runs on the thread that created the handler, so the worker thread in getCarList never
		// touches views directly.
		public void handleMessage(Message msg) {
			// 264 is the only success code; it carries the bestView flag in msg.obj and triggers
			// redrawing from the fields the worker just set.
			if (msg.what == 264) {// 获取数据
				CarNumButton1.setText("" + caronlineCount);
				CarNumButton2.setText("" + carofflineCount);
				// Only 264 messages are unboxed here; the failure messages posted by getCarList
				// carry no obj.
				boolean bestView = (Boolean) msg.obj;// 是否显示最佳视野
				addFakeDate(carInfoList, bestView); // 添加车辆覆盖物
				// Refreshes the open bubble's speed and engine speed lines from the new data
				// without moving the map or reopening the bubble.
				if (popCar != null && carInfoList != null
						&& !carInfoList.isEmpty()) {
					// If popCar is no longer in the list, h stays a blank HAllCarInfo and the
					// lines show whatever its getters return for unset fields.
					HAllCarInfo h = new HAllCarInfo();
					for (HAllCarInfo car : carInfoList) {
						if (car.getCarId().equals(popCar.getCarId())) {
							h = car;
							break;

						}
					}
					textView5.setText("速度:" + h.getLastSpeed() + "km/h");
					textView6.setText("转速:" + h.getEngineSpeed() + "rpm");
				}

				try {
					if (carInfoList != null && carInfoList.size() > 0
							&& rightTop != null) {

						new CoordinateConverter()
								.coord(rightTop)
								.from(CoordinateConverter.CoordType.COMMON)
								.convert();
						new CoordinateConverter()
								.coord(leftBottom)
								.from(CoordinateConverter.CoordType.COMMON)
								.convert();
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				// Reached only after the markers and counters are redrawn, so the spinner stays
				// visible through the whole redraw.
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == 265) {
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == 262) {
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == 263) {
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == 1024) {
				progressBar.setVisibility(View.GONE);

			} else {
				// Codes posted by getCarList on failure (259 for a bad reply or exception, 1028
				// with no network) fall through here and only hide the spinner.
				progressBar.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取车辆信息列表
	 */
	private void getCarList(final boolean isDefault, final String carIds,
			final boolean bestView) {
		// With no network no thread is started; a 1028 message is posted so the spinner is hidden.
		if (NetCheck.checkNetWorkStatus(mContext)) {
			// The Timer calls this from its own thread, where touching the progress bar is not
			// allowed, so the spinner is shown only for main-thread calls.
			if (Thread.currentThread() == getMainLooper().getThread()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			new Thread() {
				public void run() {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// isDefault selects the company/user privilege query; otherwise the CarId
						// field carries the carIds string as given.
						if (isDefault) {
							params.add(new BasicNameValuePair("username", ""));
							params.add(new BasicNameValuePair("password", ""));
							params.add(new BasicNameValuePair(
									"reqData",
									"{\"Info\":[{\"MethodName\":\"QueryPrivilegeCarList\","
											+ "\"CompanyId\":\""
											+ applica.getLoginUser()
													.getCompanyId()
											+ "\",\"UserId\":\""
											+ applica.getLoginUser().getUserId()
											+ "\"}]}"));

						} else {
							params.add(new BasicNameValuePair("username", ""));
							params.add(new BasicNameValuePair("password", ""));
							params.add(new BasicNameValuePair("reqData",
									"{\"Info\":[{\"MethodName\":\"QueryCarListByCarIds\","
											+ "\"CompanyId\":\""
											+ applica.getLoginUser()
													.getCompanyId()
											+ "\",\"CarId\":\"" + carIds + "\"}]}"));

						}
						// Blocking network call, which is why this whole block runs on a separate
						// thread.
						String jsonStr = InitData.postData2(
								"http://carservice.example:8091/Service.asmx/GetInformation", params);
						Log.i(TAG, "111" + params.toString());
						// Results are built in local lists and counters and assigned to the fields
						// only after the whole reply parses, so a failure partway keeps the
						// previous data.
						List<HAllCarInfo> newCarInfoList = new ArrayList<HAllCarInfo>();
						ArrayList<String> newCarIdList = new ArrayList<String>();
						int onlineCount = 0;
						int offlineCount = 0;
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Only resultCode "100" counts as success; any other value goes to the
						// else branch with the empty lists.
						if ("100".equals(jsonObject.optString("resultCode"))) {
							JSONArray cars = jsonObject.optJSONArray("Cars");
							// The running maximum starts at 3.0 and only rises, and the running
							// minimum starts at 54.0 and only falls on non-zero values; the
							// longitude pair starts at 73.0 and 136.0 the same way.
							double maxLatitude = 3.0;
							double minLatitude = 54.0;
							double maxLongitude = 73.0;
							double minLongitude = 136.0;
							// A reply without a "Cars" array makes optJSONArray return null, so
							// this line throws and the catch posts 259.
							for (int i = 0; i < cars.length(); i++) {
								JSONObject car = cars.optJSONObject(i);

								String carId = car.optString("CarId");
								String carNo = car.optString("CarNo");
								String keyId = car.optString("KeyId");
								String termStatus = car.optString("TermStatus");
								String lastSpeed = car.optString("LastSpeed");
								String lastRevcTime = car
										.optString("LastRecvtime");
								String driverName = car.optString("DriverName");
								String driverMobile = car
										.optString("DriverMibile");
								String engineSpeed = car
										.optString("EngineSpeed");
								String direction = car.optString("Direction");
								String obdSupport = car
										.optString("ObdSupport","0");
								String logoName = car.optString("LogoName");
								String lastLatitude = car
										.optString("LastLatitude");
								String lastLongitude = car
										.optString("LastLongitude");

								JSONObject alarmData = null;
								if (car.has("AlarmData")) {
									alarmData = car.optJSONObject("AlarmData");
								}

								// Every returned car is counted and listed, even one without a
								// position.
								newCarIdList.add(carId);
								// Only TermStatus "1" counts as online; any other value, including
								// an empty one, counts as offline.
								if ("1".equals(termStatus)) {
									onlineCount += 1;
								} else {
									offlineCount += 1;
								}

								// Empty coordinates become "0" so Double.valueOf does not throw;
								// addFakeDate then skips a car whose latitude and longitude are
								// both "0".
								if ("".equals(lastLatitude)) {
									lastLatitude = "0";
								}
								if ("".equals(lastLongitude)) {
									lastLongitude = "0";
								}

								double tmpLatitude = Double
										.valueOf(lastLatitude);
								double tmpLongitude = Double
										.valueOf(lastLongitude);

								// A zero coordinate never raises the maximum, since the maximum
								// starts above zero.
								if (tmpLatitude > maxLatitude) {
									maxLatitude = tmpLatitude;
								}
								if (tmpLongitude > maxLongitude) {
									maxLongitude = tmpLongitude;
								}
								// Zeros are excluded here so cars without a position do not pull
								// the minimum down to 0.
								if (tmpLatitude < minLatitude
										&& tmpLatitude != 0) {
									minLatitude = tmpLatitude;
								}
								if (tmpLongitude < minLongitude
										&& tmpLongitude != 0) {
									minLongitude = tmpLongitude;
								}

								HAllCarInfo carInfo = new HAllCarInfo();
								carInfo.setCarId(carId);
								carInfo.setCarNo(carNo);
								carInfo.setKeyId(keyId);
								carInfo.setTermStatus(termStatus);
								carInfo.setLastSpeed(lastSpeed);
								carInfo.setLastRevcTime(lastRevcTime);
								carInfo.setLastLatitude(lastLatitude);
								carInfo.setLastLongitude(lastLongitude);
								carInfo.setDriverMobile(driverMobile);
								carInfo.setDriverName(driverName);
								carInfo.setEngineSpeed(engineSpeed);
								carInfo.setDirection(direction);
								carInfo.setObdSupport(obdSupport);
								carInfo.setLogoName(logoName);
								// The car is flagged as alarming only when AlarmData is an object
								// that has an AlarmType key; a missing key, or AlarmData that is
								// not an object, leaves it unflagged.
								if (alarmData != null
										&& alarmData.has("AlarmType")) {
									carInfo.setHaveAlarm(true);
								} else {
									carInfo.setHaveAlarm(false);
								}
								newCarInfoList.add(carInfo);
							}

							// Each bound is stored as degrees times one million truncated to an
							// int, for example 39.9 becomes 39900000.
							rightTop = new LatLng(
									(int) (Double.valueOf(maxLatitude) * 1E6),
									(int) (Double.valueOf(maxLongitude) * 1E6));
							leftBottom = new LatLng(
									(int) (Double.valueOf(minLatitude) * 1E6),
									(int) (Double.valueOf(minLongitude) * 1E6));
							// The fields are replaced just before posting, so the handler reads
							// the lists and counts from this same reply.
							carInfoList = newCarInfoList;
							carIdList = newCarIdList;
							caronlineCount = onlineCount;
							carofflineCount = offlineCount;
							Message message = new Message();
							message.what = 264;
							message.obj = bestView;
							// bestView travels in the message so a user-driven load can refit the
							// camera while the timed refresh leaves it alone.
							getCarListHandler.sendMessage(message);
						} else {
							// A non-success reply empties the lists and zeroes the counts, but 259
							// only hides the spinner, so markers and counters keep the previous
							// drawing until a later 264.
							carInfoList = newCarInfoList;
							carIdList = newCarIdList;
							caronlineCount = onlineCount;
							carofflineCount = offlineCount;
							Message message = new Message();
							message.what = 259;
							getCarListHandler.sendMessage(message);
						}
					} catch (Exception e) {
						// Any exception, including a bad coordinate string or an unparsable reply,
						// ends here before the fields are touched.
						Message message = new Message();
						message.what = 259;
						getCarListHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			Message message = new Message();
			message.what = 1028;
			getCarListHandler.sendMessage(message);
		}
	}

	/**
	 * 以下为百度聚合class
	 */

	public class MyItem implements ClusterItem {
		/**
		 * Holds a position that has already been converted from GPS, so the cluster manager can
		 * place it directly.
		 */
		private final LatLng mPosition;
		private HAllCarInfo mCarInfo;

		public MyItem(LatLng latLng, HAllCarInfo carInfo) {
			mPosition = latLng;
			mCarInfo = carInfo;
		};

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			// Offline statuses "0" or "2" without an alarm give gray; for example status "0" with
			// an alarm skips this branch and ends red below.
			if (("0".equals(mCarInfo.getTermStatus())
					|| "2".equals(mCarInfo.getTermStatus()))
					&& !mCarInfo.isHaveAlarm()) {
				return BitmapDescriptorFactory.fromResource(R.drawable.car_gray);

			} else {
				if ("1".equals(mCarInfo.getTermStatus())
						&& !mCarInfo.isHaveAlarm()) {
					// Online with no alarm: speed exactly "0" gives blue, any other string such as
					// "35" gives green.
					if (mCarInfo.getLastSpeed().equals("0")) {
						return BitmapDescriptorFactory
								.fromResource(R.drawable.car_blue);

					}
					return BitmapDescriptorFactory
							.fromResource(R.drawable.car_green);

				} else if (mCarInfo.isHaveAlarm()) {
					// An alarm makes the car red whatever its status, unless the gray branch above
					// already matched.
					return BitmapDescriptorFactory.fromResource(R.drawable.car_red);
				} else {
					// Any other status without an alarm, for example "3" or an empty string, is
					// drawn gray.
					return BitmapDescriptorFactory.fromResource(R.drawable.car_gray);
				}
			}
		}

		public HAllCarInfo getCarInfo() {
			return mCarInfo;
		}

		public void setCarInfo(HAllCarInfo carInfo) {
			this.mCarInfo = carInfo;
		}
	}

	private LatLng mCenter;
	/**
	 * 设置添加数据
	 */
	private void addFakeDate(List<HAllCarInfo> carInfoList, boolean bestView) {
		// All previous items are dropped before new ones are added, so each refresh redraws the
		// full set instead of adding duplicates.
		mMarkers = new ArrayList<Marker>();
		mClusterManager.clearItems();
		List<MyItem> list= new ArrayList<MyItem>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		
		for(HAllCarInfo carInfo : carInfoList){
			// A car is skipped only when both values are "0"; one zero coordinate still produces a
			// marker.
			if ("0".equals(carInfo.getLastLatitude()) && "0".equals(carInfo.getLastLongitude())) {
				continue; // 无定位数据
			}
			// The same GPS conversion as in popDetailView, so the bubble anchors on the car's
			// marker.
			LatLng xyVal = new CoordinateConverter()
			.coord(new LatLng(Double.valueOf(carInfo.getLastLatitude()),
					Double.valueOf(carInfo.getLastLongitude())))
			.from(CoordinateConverter.CoordType.GPS).convert();
			
			bounds.include(xyVal);
			list.add(new MyItem(xyVal, carInfo));
		}
		mClusterManager.addItems(list);
		// Clustering waits until the map has a status; otherwise the items stay added and are
		// clustered when the next map status change reaches the cluster manager.
		if (mBaiduMap.getMapStatus() != null)
			mClusterManager.cluster();
		if (bestView) {
			MapStatusUpdate u;
			// A single car is centred at zoom level 18, because a bounds box around one point has
			// no extent to fit.
			if (list.size() == 1) {
				u = MapStatusUpdateFactory.newLatLngZoom(list.get(0).getPosition(),18);
				mBaiduMap.animateMapStatus(u);
			} else {
				// Two or more cars are fitted to the map view's current pixel size, so the view
				// must already be laid out for the fit to use real dimensions.
				u = MapStatusUpdateFactory.newLatLngBounds(bounds.build(),
						mMapView.getWidth(), mMapView.getHeight());
			}
			try {
				mBaiduMap.animateMapStatus(u);
			} catch (Exception e) {
			}
		}
		
		
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// Panning or zooming is passed to the cluster manager so clusters split or merge for the
		// new scale.
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi poi) {

			}

			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map closes whichever bubble is open, either the car detail or the
				// cluster list.
				mBaiduMap.hideInfoWindow();
			}
		});
		mClusterManager
				.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
					@Override
					public boolean onClusterClick(Cluster<MyItem> cluster) {
						// Collects every car in the tapped cluster for the popup list; the rows
						// then work as set up in initPOIDetailView.
						List<HAllCarInfo> ss = new ArrayList<HAllCarInfo>();// 保存车辆详细信息
						for(MyItem item:cluster.getItems()){
							ss.add(item.getCarInfo());
						}
						carListPopupAdapter.setData(ss);
						// -47 is a vertical pixel offset applied to the bubble relative to the
						// cluster position, the same as for the car bubble.
						InfoWindow mInfoWindow = new InfoWindow(
								car_list_popup_view, cluster.getPosition(), -47);
						mBaiduMap.showInfoWindow(mInfoWindow);
						// Returning true marks the click as handled.
						return true;
					}
				});
		mClusterManager
				.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
					@Override
					public boolean onClusterItemClick(MyItem item) {

						// A tap on a single unclustered car goes straight to its detail bubble.
						HAllCarInfo carInfo = item.getCarInfo();
						/*** 弹窗显示详细信息 **/
						popDetailView(carInfo);
						return true;

					}
				});

		// Marker clicks go to the cluster manager, which calls the cluster listener or the item
		// listener above.
		mBaiduMap.setOnMarkerClickListener(mClusterManager);

	}

	/**
	 * 显示车辆弹出窗口
	 * 
	 * @param carInfo
	 */
	private void popDetailView(final HAllCarInfo carInfo) {
		// Recorded first so each refresh in getCarListHandler keeps this bubble's live values
		// current.
		popCar = carInfo;
		TextView poiName = (TextView) poiDetailView
				.findViewById(R.id.map_bubbleTitle);
		TextView text4 = (TextView) poiDetailView
				.findViewById(R.id.map_bubbleText);
		TextView text5 = (TextView) poiDetailView
				.findViewById(R.id.map_bubbleText2);
		TextView text6 = (TextView) poiDetailView
				.findViewById(R.id.map_bubbleText3);
		ImageView isobd = (ImageView) poiDetailView.findViewById(R.id.isobd);
		// Only "0" shows the not-supported icon; any other value shows the supported one, while
		// the click below opens detection only for "1".
		if ("0".equals(carInfo.getObdSupport())) {
			isobd.setImageResource(R.drawable.obd_nonsupport);
		} else {
			isobd.setImageResource(R.drawable.obd_support);
		}
		// 车辆标志
		final ImageView carlogo = (ImageView) poiDetailView
				.findViewById(R.id.carlogo);
		// The logo is loaded only for a non-empty LogoName, with the default logo shown while
		// loading and on failure, and cached in memory and on disk.
		if (carInfo.getLogoName() != null && !"".equals(carInfo.getLogoName())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_car_logo)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_car_logo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_car_logo) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20)).build(); // 设置成圆角图片

			String imgUrl = "http://carservice.example:20003/obddriverService/carlogo/"
					+ carInfo.getLogoName();
			// The bitmap is set again on completion in addition to what the loader displays.
			imageLoader.displayImage(imgUrl, carlogo, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							carlogo.setImageBitmap(bitmap);
							
						}
					});
		}

		// All listeners are bound again on every call so they capture this car rather than one
		// shown earlier.
		isobd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(carInfo.getObdSupport())) {
					Intent intent = new Intent(mContext,
							VehicleDetectActivity.class);
					intent.putExtra("carNo", carInfo.getCarNo());
					intent.putExtra("keyId", carInfo.getKeyId());
					intent.putExtra("engineSpeed", carInfo.getEngineSpeed());
					startActivity(intent);

				}

			}
		});

		/* 点击车辆实时跟踪 */
		trackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action screen gets the extras it reads under its own keys, such as "keyid"
				// in lower case for the route history.
				Intent intent = new Intent(mContext, VehicleTrackActivity.class);
				intent.putExtra("carId", carInfo.getCarId());
				intent.putExtra("carNo", carInfo.getCarNo());
				intent.putExtra("keyId", carInfo.getKeyId());
				intent.putExtra("lastLatitude", carInfo.getLastLatitude());
				intent.putExtra("lastLongitude", carInfo.getLastLongitude());
				startActivity(intent);

			}
		});
		/** 停车检测 */
		detectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ParkingMapActivity.class);
				intent.putExtra("carId", carInfo.getCarId());
				intent.putExtra("carNo", carInfo.getCarNo());
				startActivity(intent);

			}
		});
		/** 车辆状况 */
		conditionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CarConditionActivity.class);
				intent.putExtra("carNo", carInfo.getCarNo());
				intent.putExtra("ObdSupport", carInfo.getObdSupport());
				intent.putExtra("carId", carInfo.getCarId());
				startActivity(intent);

			}
		});

		/** 车辆轨迹 */
		routeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, VehicleRouteHisActivity.class);
				intent.putExtra("keyid", carInfo.getKeyId());
				intent.putExtra("carNo", carInfo.getCarNo());
				intent.putExtra("ObdSupport", carInfo.getObdSupport());
				intent.putExtra("lastLatitude", carInfo.getLastLatitude());
				intent.putExtra("lastLongitude", carInfo.getLastLongitude());
				startActivity(intent);
			}
		});

		poiName.setText(carInfo.getCarNo());
		text4.setText("司机:" + carInfo.getDriverName());// 司机名称
		text5.setText(carInfo.getDriverMobile());// 司机手机
		text5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		text5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// Opens the dialer with the number filled in and does not place the call.
				intent.setData(Uri.parse("tel:"
						+ carInfo.getDriverMobile().toString()));
				startActivity(intent);
			}
		});
		// The status code is turned into display text by Constants.getTermStatusByCode.
		text6.setText(Constants.getTermStatusByCode(carInfo.getTermStatus()));
		// 速度和转速设置
		textView5.setText("速度:" + carInfo.getLastSpeed() + "km/h");
		textView6.setText("转速:" + carInfo.getEngineSpeed() + "rpm");

		// Converted the same way as the markers, so the bubble sits on the car; a "0","0" car,
		// which has no marker, is centred at the converted zero point.
		LatLng xyPoint = new CoordinateConverter()
				.coord(new LatLng(Double.valueOf(carInfo.getLastLatitude()),
						Double.valueOf(carInfo.getLastLongitude())))
				.from(CoordinateConverter.CoordType.GPS).convert();
		MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLng(xyPoint);
		// Centres on the car over 1000 milliseconds without changing the zoom level.
		mBaiduMap.animateMapStatus(u5, 1000);
		InfoWindow mInfoWindow = new InfoWindow(poiDetailView, xyPoint, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 更新车辆信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// 获取车辆信息
		timer = new Timer();
		// First refresh after 10 seconds and then every 10 seconds, always with bestView false so
		// the camera the user set stays where it is.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// After a selection has been returned, refreshes keep querying those IDs instead
				// of the default list.
				if (StringUtils.isNullString(carIds)) {
					getCarList(true, null, false);
				} else {
					getCarList(false, carIds, false);
				}

			}
		}, 10000, 10000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops refreshes while the screen is hidden; onResume starts a new Timer.
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		// The map view is released before the activity finishes its own teardown, as it is paused
		// and resumed together with the activity above.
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

	@Override
	public void onMapLoaded() {
	}
}
