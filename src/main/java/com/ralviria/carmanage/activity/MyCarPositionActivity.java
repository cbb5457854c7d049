/*
 * Shows one vehicle on a Baidu map in one of two modes, chosen by the "intType" intent extra. With
 * intType 1, the position, time and alarm code come from the intent: onResume builds one marker
 * whose icon depends on the alarm code and posts a message, so the Handler clears the map, adds
 * the overlay and centres on it, while a fixed popup shows the time and alarm type. In every other
 * case onResume calls getData, which POSTs the car id through the application's Volley queue,
 * parses a CarTracking, places a rotated car icon and opens the detail bubble through
 * MyOverlay.onTap(0). Buttons in the bubble open other screens using the fetched carTracking and
 * keyid. The map lifecycle callbacks are passed on to the MapView.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.CarTracking;
import com.ralviria.carmanage.utils.ImageUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyCarPositionActivity extends BaseActivity{
	/**
	 * Holds a single marker. It is built in onResume in alarm mode, or in each successful getData
	 * response otherwise, and is then added to the map.
	 */
	protected MyOverlay myOverlay;
	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Marker position, already converted to Baidu coordinates, shared by the overlay, the alarm
	 * popup, the detail bubble and the Handler.
	 */
	protected GeoPoint pt;
	/**
	 * poiDetailView is the tap bubble, used only when intType is not 1; poiDetailView2 is the
	 * fixed alarm popup, used only when intType is 1.
	 */
	private View poiDetailView,poiDetailView2;
	private String carid,keyid;
	private ProgressBar progressBar;
	private CarTracking carTracking;
	/**
	 * Stays 0 when the extra is missing, which selects live tracking. A non-zero value copies the
	 * alarm extras, but only the value 1 selects the alarm branches.
	 */
	private int intType=0;
	private String latitude,longitude,alarmDate;
	private long alarmTypeCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is kept on the application object and reused across screens; it is set
		// up here before setContentView inflates the layout that holds the MapView.
		if (applica.mBMapManager == null) {
			applica.mBMapManager = new BMapManager(getApplicationContext());
			applica.mBMapManager.init(new ProjectApplication.MyGeneralListener());
		}
		
		Bundle bundle = getIntent().getExtras();
		// Extras are read without a null check, so this screen must be started with an intent that
		// carries extras.
		if (bundle.getString("carid") != null) {
			carid = bundle.getString("carid");
		}
		
		// getInt returns 0 for a missing key, so a plain car-id launch skips all of these fields.
		if (bundle.getInt("intType") != 0) {
			latitude = bundle.getString("latitude");
			longitude = bundle.getString("longitude");
			alarmDate = bundle.getString("alarmDate");
			intType = bundle.getInt("intType");
			// The code arrives as a string; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException and ends onCreate.
			alarmTypeCode = Integer.valueOf(bundle.getString("alarmTypeCode"));
		}
		
		setContentView(R.layout.mycar_map);
		findViewById(R.id.fence).setVisibility(View.GONE);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Button rightBtn = (Button) findViewById(R.id.rightButton);
		rightBtn.setVisibility(View.INVISIBLE);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("车辆位置");
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The mode is fixed here because intType is never written after onCreate.
		if (intType == 1) {
			initPOIDetailView2();
		} else {
			initPOIDetailView();
		}
	}
	@Override
	public void onResume() {
		mMapView.onResume();
		// The conversion scales degrees to integer microdegrees by truncation, for example 31.2304
		// becomes 31230400, and then converts from WGS84 to Baidu coordinates. pt was normally
		// already set by initPOIDetailView2 in onCreate.
		if (intType == 1) {
			if (pt == null) {
				pt = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
						(int) (Double.valueOf(latitude) * 1E6),
						(int) (Double.valueOf(longitude) * 1E6)));
			}
			Drawable mark = null;
			// Codes 300 and 301 share one icon, and any code not listed here falls back to
			// alarm_fence.
			if (alarmTypeCode == 301||alarmTypeCode == 300) {
				mark=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_fire));
			}else if (alarmTypeCode == 0) {
				mark=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_overspeed));
			}else if (alarmTypeCode == 164) {
				mark=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_collision));
			}else if (alarmTypeCode == 30) {
				mark=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_lowvoltage));
			}else if (alarmTypeCode == 7) {
				mark=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_interrupt));
			}else {
				mark = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
						getResources(), R.drawable.alarm_fence));
			}
			
			// On a later resume the existing overlay is emptied and reused, so it still holds
			// exactly one item.
			if (myOverlay == null) {
				myOverlay = new MyOverlay(mark, mMapView);
			} else {
				myOverlay.removeAll();
			}
			OverlayItem item1 = new OverlayItem(pt, "item1", "item1");
			item1.setAnchor(1);
			myOverlay.addItem(item1);
			// The map update runs in the Handler, which performs the same clear, add, centre and
			// refresh steps as the success path of getData.
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
		} else {
			// Live mode asks for data again on every resume, so coming back to the screen
			// refreshes the position.
			getData();
		}
		super.onResume();
	}

	
	/**
	 * 初始化以及赋值POI信息的datailView
	 */
	private void initPOIDetailView() {
		// The bubble is inflated once, added at full size and hidden; onTap(int) later moves it
		// above pt with updateViewLayout and shows it.
		poiDetailView = super.getLayoutInflater().inflate(R.layout.poi_detail_view, null);
		mMapView.addView(poiDetailView, new MapView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, null, MapView.LayoutParams.CENTER_HORIZONTAL));
		poiDetailView.setVisibility(View.GONE);
	}
	
	private void initPOIDetailView2() {
		poiDetailView2 = super.getLayoutInflater().inflate(R.layout.vehicle_track_popup, null);
		if (pt == null) {
			pt = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
					(int) (Double.valueOf(latitude) * 1E6),
					(int) (Double.valueOf(longitude) * 1E6)));
		}
		// Anchoring at pt with BOTTOM_CENTER places the popup's bottom edge on the marker. It is
		// visible from creation and needs no tap.
		mMapView.addView(poiDetailView2, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
		TextView speed_tv = (TextView) poiDetailView2.findViewById(R.id.speed_tv);
		TextView lastUpdateTime_tv = (TextView) poiDetailView2.findViewById(R.id.lastUpdateTime_tv);
		speed_tv.setText("时间："+alarmDate);
		lastUpdateTime_tv.setText("类型：" + Constants.getAlarmTypeName(alarmTypeCode));
	}
	/**
	 * 初始化图层
	 */
	
	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		private Drawable mark;

		public MyOverlay(Drawable mark,MapView mapview) {
			super(mark, mapview);
			this.mark = mark;
		}

		@Override
		protected boolean onTap(int index) {
			if (intType != 1) {
				keyid = carTracking.getKeyId();
				mMapView.updateViewLayout(poiDetailView,new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt, 0, -mark.getIntrinsicHeight() / 2, MapView.LayoutParams.BOTTOM_CENTER));
				poiDetailView.setVisibility(View.VISIBLE);
				TextView carNo = (TextView) poiDetailView.findViewById(R.id.map_bubbleTitle);
				TextView driverName = (TextView) poiDetailView.findViewById(R.id.map_bubbleText);
				TextView driverMibile = (TextView) poiDetailView.findViewById(R.id.map_bubbleText2);
				TextView termStatus = (TextView) poiDetailView.findViewById(R.id.map_bubbleText3);
				TextView lastSpeed = (TextView) poiDetailView.findViewById(R.id.map_bubbleText4);
				TextView engineSpeed = (TextView) poiDetailView.findViewById(R.id.map_bubbleText5);
				LinearLayout trackLayout = (LinearLayout) poiDetailView.findViewById(R.id.trackLayout);
				LinearLayout detectLayout = (LinearLayout) poiDetailView.findViewById(R.id.detectLayout);
				LinearLayout conditionLayout = (LinearLayout) poiDetailView.findViewById(R.id.conditionLayout);
				LinearLayout routeLayout = (LinearLayout) poiDetailView.findViewById(R.id.routeLayout);
				ImageView isobd = (ImageView) poiDetailView.findViewById(R.id.isobd);
				// Only "0" shows the non-support icon, but the click below reacts only to "1", so
				// any other value shows the support icon and the click does nothing.
				if ("0".equals(carTracking.getObdSupport())){
					isobd.setImageResource(R.drawable.obd_nonsupport);
				} else {
					isobd.setImageResource(R.drawable.obd_support);
				}
				
				// The listeners are attached again on each tap. They read carTracking when
				// clicked, so they use the most recent response.
				isobd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(carTracking.getObdSupport())){
							Intent intent = new Intent(mContext, VehicleDetectActivity.class);
							intent.putExtra("carNo", carTracking.getCarNo());
							intent.putExtra("keyId", carTracking.getKeyId());
							intent.putExtra("engineSpeed", carTracking.getEngineSpeed());
							startActivity(intent);
						} 
					}
				});
				
				trackLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, VehicleTrackActivity.class);
						intent.putExtra("carId", carTracking.getCarId());
						intent.putExtra("carNo", carTracking.getCarNo());
						intent.putExtra("keyId", carTracking.getKeyId());
						intent.putExtra("lastLatitude", carTracking.getLastLatitude());
						intent.putExtra("lastLongitude", carTracking.getLastLongitude());  
						startActivity(intent);
					}
				});
				
				detectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ParkingMapActivity.class);
						intent.putExtra("carId", carTracking.getCarId());
						intent.putExtra("carNo", carTracking.getCarNo());  
						startActivity(intent);
					}
				});
				
				conditionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CarConditionActivity.class);
						intent.putExtra("carId", carTracking.getCarId());
						intent.putExtra("carNo", carTracking.getCarNo());
						intent.putExtra("ObdSupport", carTracking.getObdSupport());
						startActivity(intent);
					}
				});
				
				routeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, VehicleRouteHisActivity.class);
						// keyid was copied from carTracking at the start of this tap, so it
						// matches the other extras.
						intent.putExtra("keyid", keyid);
						intent.putExtra("carNo", carTracking.getCarNo());
						intent.putExtra("ObdSupport", carTracking.getObdSupport());
						intent.putExtra("lastLatitude", carTracking.getLastLatitude());
						intent.putExtra("lastLongitude", carTracking.getLastLongitude());
						startActivity(intent);
					}
				});
				
				final ImageView carlogo = (ImageView) poiDetailView.findViewById(R.id.carlogo);
				// The logo is requested only for a non-empty name, with the default logo shown
				// while loading, for an empty URI and on failure, and with corners rounded at
				// radius 20. With no name, the ImageView keeps its current image.
				if (carTracking.getLogoName() != null && !"".equals(carTracking.getLogoName())) {
					String imageUrl = "http://203.0.113.25:20003/obddriverService/carlogo/"+carTracking.getLogoName();
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_car_logo)
							.showImageForEmptyUri(R.drawable.default_car_logo) 
							.showImageOnFail(R.drawable.default_car_logo) 
							.cacheInMemory(true)
							.cacheOnDisk(true) 
							.considerExifParams(true) 
							.displayer(new RoundedBitmapDisplayer(20))
							.build();
					imageLoader.displayImage(imageUrl, carlogo, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							carlogo.setImageBitmap(loadedImage);
						}
					});
				}
				
				carNo.setText(carTracking.getCarNo());
				driverName.setText("司机:"+carTracking.getDriverName()) ;
				driverMibile.setText(carTracking.getDriverMibile());
				driverMibile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				driverMibile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Uri data = Uri.parse("tel:"+carTracking.getDriverMibile().toString());
                        intent.setData(data);
                        startActivity(intent);
					}
				});
				termStatus.setText(Constants.getTermStatusByCode(carTracking.getTermStatus()));
				lastSpeed.setText("速度:"+carTracking.getLastSpeed()+"km/h");
				engineSpeed.setText("转速:"+carTracking.getEngineSpeed()+"rpm");
				// Centres again on the marker at the same zoom level 14 set in onCreate.
				mMapController.animateTo(pt);
				mMapController.setZoom(14);
			} 
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (intType != 1) {
				poiDetailView.setVisibility(View.GONE);
			}
	
			return super.onTap(pt, mMapView);
		}
	}
	
	/**
	 * The request body comes from getBody below, and response caching is turned off so each call
	 * reaches the server. Volley delivers both listeners on the main thread, so they can change
	 * views directly.
	 */
	private void getData() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://203.0.113.25:8091/Service.asmx/GetInformation",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Gson fills a new CarTracking from the JSON reply, replacing the one that
						// the bubble listeners read.
						carTracking = applica.getGson().fromJson(response, CarTracking.class);
						// Only result code "100" counts as success; any other code clears the map
						// markers and shows a failure toast.
						if ("100".equals(carTracking.getResultCode())) {
							pt = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(
									(int) (Double.valueOf(carTracking.getLastLatitude()) * 1E6),
									(int) (Double.valueOf(carTracking.getLastLongitude()) * 1E6)));
							// Clearing the reference makes each response build a new overlay with
							// its freshly rotated icon.
							myOverlay = null;
							// Status "0" and "2" use the gray car and every other status uses the
							// green one. In each case the icon is rotated by the reported
							// direction.
							if ("0".equals(carTracking.getTermStatus())) {
								Drawable mark = new BitmapDrawable(getResources(), ImageUtil.rotationBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.car_gray),carTracking.getDirection()));
								if (myOverlay == null) {
									myOverlay = new MyOverlay(mark, mMapView);
								} else {
									myOverlay.removeAll();
								}
								OverlayItem item1 = new OverlayItem(pt, "item1", "item1");
								item1.setAnchor(1);
								myOverlay.addItem(item1);
							} else if ("2".equals(carTracking.getTermStatus())) {
								Drawable mark = new BitmapDrawable(getResources(), ImageUtil.rotationBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.car_gray),carTracking.getDirection()));
								if (myOverlay == null) {
									myOverlay = new MyOverlay(mark, mMapView);
								} else {
									myOverlay.removeAll();
								}
								OverlayItem item1 = new OverlayItem(pt, "item1", "item1");
								item1.setAnchor(1);
								myOverlay.addItem(item1);
							} else {
								Drawable mark = new BitmapDrawable(getResources(), ImageUtil.rotationBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.car_green),carTracking.getDirection()));
								if (myOverlay == null) {
									myOverlay = new MyOverlay(mark, mMapView);
								} else {
									myOverlay.removeAll();
								}
								OverlayItem item1 = new OverlayItem(pt, "item1", "item1");
								item1.setAnchor(1);
								myOverlay.addItem(item1);
							}
							progressBar.setVisibility(View.GONE);
							// Clearing all overlays before adding the new one leaves exactly one
							// marker on the map.
							if ( mMapView.getOverlays() !=null )
							{
								mMapView.getOverlays().clear();
							}
							mMapController.setCenter(pt);
							mMapView.getOverlays().add(myOverlay);
							mMapView.refresh();
							// Opens the detail bubble right away, as if the marker had been
							// tapped.
							if (myOverlay != null && myOverlay.size() > 0) {
								if (intType != 1) {
									myOverlay.onTap(0);
								}
							}
						} else {
							mMapView.getOverlays().clear();
							mMapView.refresh();
							progressBar.setVisibility(View.GONE);
							ToastUtil.showPrompt(mContext, "失败");
						}
				}
	        }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or HTTP error the map keeps whatever it last showed; only the
					// spinner is hidden and the error message is shown.
					progressBar.setVisibility(View.GONE);
					ToastUtil.showPrompt(mContext, "失败:" + error.getMessage());
				}
			}) {
	            @Override
	            public byte[] getBody() {
	            	// The car id is placed into JSON text; for example, carid 15 gives
	            	// {"MethodName":"CarTracking","CarId":"15"}, wrapped as reqData={"Info":[...]}
	            	// after empty quoted credentials. getBytes uses the platform default charset.
	            	String jsonStr = "{\"MethodName\":\"CarTracking\",\"CarId\":\""+carid+"\"}";
					String requestStr = "userName=\"\"&passWord=\"\"&reqData={\"Info\":["+jsonStr+"]}";
					return requestStr.getBytes();
	            }
	        };
	        
	    stringRequest.setShouldCache(false);
	    applica.getQueue().add(stringRequest); 
	}
	
	@Override
	protected void onPause() {
		// The Baidu MapView needs the activity's pause, resume, destroy and state-saving calls
		// passed on to it; these overrides do that.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is released before the activity finishes being destroyed.
		mMapView.destroy();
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
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * may touch views. Since it is only sent in alarm mode, the intType check below skips opening
	 * the bubble.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			if ( mMapView.getOverlays() !=null )
			{
				mMapView.getOverlays().clear();
			}
			
			mMapController.setCenter(pt);
			mMapView.getOverlays().add(myOverlay);
			mMapView.refresh();
			
			if (myOverlay != null && myOverlay.size() > 0) {
		        if (intType != 1) {
		        	myOverlay.onTap(0);
		        }
			}
		}
	};
}
