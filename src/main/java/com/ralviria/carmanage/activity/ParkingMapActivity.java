/*
 * Shows where one car stopped on a chosen date by drawing a numbered marker for each stop on a
 * BaiduMap. The date comes from the previous/next arrows or a picker dialog, and every change of
 * the date text goes through a TextWatcher into loadData. loadData cancels any pending request,
 * clears the map and the shared stop list, and queues a new query for carId and showDateStr. The
 * response handler refills carStopPositionList, adds converted markers, fits the map to them and
 * wires marker taps to a reused popup view. The list button hands that same carStopPositionList to
 * ParkingListActivity.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.CarStopPosition;
import com.ralviria.carmanage.domain.response.CarStopPositionResponse;
import com.ralviria.carmanage.utils.CommonUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 停车分布地图
 *
 */
public class ParkingMapActivity extends BaseActivity {

	/**
	 * Assigned in initViews; this activity forwards onResume, onPause, onDestroy and
	 * onSaveInstanceState to it.
	 */
	private MapView mMapView = null;

	private String carId;
	private String carNo;

	private BaiduMap mBaiduMap;

	private Drawable mark;

	/**
	 * Stops from the last successful response. loadData clears it and the response replaces it, so
	 * the list button sends an empty list until a load has finished.
	 */
	private List<CarStopPosition> carStopPositionList = new ArrayList<CarStopPosition>();

	/**
	 * Map coordinates of the markers, rebuilt on each load in the same order as
	 * carStopPositionList.
	 */
	private List<LatLng> LatLngList = new ArrayList<LatLng>();
	
	private ProgressBar progressBar;
	
	/**
	 * Selected query date in yyyy-MM-dd form. It is sent as PerDate and mirrored into
	 * monthTextView, whose text change triggers the reload.
	 */
	private String showDateStr;
	private ImageView nextMonth;
	private TextView monthTextView;
	private ImageView preMonth;
	
	private TextView beginTimeTV;
	private TextView endTimeTV;
	private TextView timelongTV;
	
	/**
	 * Popup layout inflated once and reused by every marker tap; loadData hides it before
	 * redrawing.
	 */
	private View popView;

	/**
	 * Last request put on the queue, kept so the next loadData can cancel it and a late answer for
	 * an older date cannot redraw the map.
	 */
	private IHashMapRequest currentRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		carId = getIntent().getStringExtra("carId");
		carNo = getIntent().getStringExtra("carNo");

		setContentView(R.layout.parking_map);
		// initViews must run before getMap because it is what assigns mMapView.
		initViews();
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);

		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(12);
		mBaiduMap.setMapStatus(update);
		
		// The first load waits until the map has loaded, so clearing, overlays and the bounds
		// update act on a ready map.
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				loadData();
			}
		});

	}

	public void initViews() {
		ImageView cancelBtn = (ImageView) findViewById(R.id.toPre);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("停车分布" + "(" + carNo + ")");

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("列表视图");
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ParkingListActivity.class);
				intent.putExtra("carStopPositionList", (Serializable) carStopPositionList);
				startActivity(intent);
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		//日历
		preMonth = (ImageView) findViewById(R.id.preMonth);
		monthTextView = (TextView) findViewById(R.id.month);
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
				
		// The text is set before the TextWatcher is attached further down, so this first setText
		// does not start a load; onMapLoaded does that.
		showDateStr = TimeUtil.getStringByDate(new Date(), "yyyy-MM-dd");
		monthTextView.setText(showDateStr);

		preMonth.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Steps the date back by one unit through TimeUtil.getLastMonth; setting the new
				// text then reloads through the TextWatcher.
				showDateStr = TimeUtil.getLastMonth(showDateStr, "yyyy-MM-dd", -1);
				monthTextView.setText(showDateStr);
			}
		});

		nextMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				
				String now = TimeUtil.getStringByDate(new Date(), "yyyy-MM-dd");
				

				// Candidate date one step ahead. It is accepted only when whoEarly(now, candidate)
				// does not return 1; otherwise a prompt is shown and the date stays.
				String nextDateString = TimeUtil.getLastMonth(showDateStr, "yyyy-MM-dd", 1);

				int result = TimeUtil.whoEarly(now, nextDateString, "yyyy-MM-dd");

				if (result == 1) {
					ToastUtil.showPrompt(mContext, "当前已是最后一天");
					return;
				}

				showDateStr = nextDateString;

				monthTextView.setText(showDateStr);
			}
		});

		monthTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// showDateStr is always in yyyy-MM-dd form here, so the split yields year, month
				// and day. The month is reduced by one because DatePickerDialog counts months from
				// zero.
				String[] dateStr = showDateStr.split("-");

				int year = Integer.parseInt(dateStr[0]);
				int monthOfYear = Integer.parseInt(dateStr[1]) - 1;
				int dayOfMonth = Integer.parseInt(dateStr[2]);

				// 日期输入框，只显示年月日
				final DatePickerDialog insuranceDateDialog = new DatePickerDialog(mContext, null, year, monthOfYear,
						dayOfMonth);
				// The dialog is built with a null date-set listener, so the chosen date is read
				// from its DatePicker in the positive button handler below.
				insuranceDateDialog.setTitle("选择查询日期");
				insuranceDateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}

				});
				insuranceDateDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

						@SuppressLint("NewApi") DatePicker datePicker = insuranceDateDialog.getDatePicker();
						// Builds the picked date without zero padding and adds one to the
						// zero-based month, matching the yyyy-M-d form used for today below.
						String returnDate = datePicker.getYear() + "-"
								+ (datePicker.getMonth() + 1) + "-"
								+ datePicker.getDayOfMonth();

						Date now = new Date();
						
						String dateStr = TimeUtil.getStringByDate(now, "yyyy-M-d");

						// A result of 2 rejects the picked date with a prompt and leaves
						// showDateStr unchanged.
						int result = TimeUtil.whoEarly(returnDate, dateStr, "yyyy-MM-dd");

						if (result == 2) {
							ToastUtil.showPrompt(mContext, "不能晚于当前日期");
							return;
						}
						
						
						// Reformats to the padded yyyy-MM-dd form, so showDateStr keeps the format
						// that the split above and the request expect.
						showDateStr = TimeUtil.getStringByString(returnDate, "yyyy-M-d", "yyyy-MM-dd");
						monthTextView.setText(showDateStr);
					}
				});

				insuranceDateDialog.show();
			}
		});
		
		monthTextView.addTextChangedListener(new TextWatcher() {
			// Holds the text seen just before each change. Comparing against it means loadData
			// runs only when the date string differs, not when the same date is set again.
			private String beforeMonthStr = "";

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!beforeMonthStr.equals(s.toString())) {
					loadData();
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeMonthStr = s.toString();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		popView = getLayoutInflater().inflate(R.layout.parking_popup, null);
		beginTimeTV = (TextView) popView.findViewById(R.id.beginTime);
		endTimeTV = (TextView) popView.findViewById(R.id.endTime);
		timelongTV = (TextView) popView.findViewById(R.id.timelong);
		popView.setVisibility(View.GONE);
	}

	/**
	 * Resets the map and lists for showDateStr and queues one request. All drawing happens later
	 * in the Volley response callback, which runs on the main thread.
	 */
	public void loadData() {
		progressBar.setVisibility(View.VISIBLE);

		popView.setVisibility(View.GONE);
		
		// Dropping the earlier request keeps its answer from adding markers after the map has been
		// cleared for the new date.
		if (currentRequest != null) {
			currentRequest.cancel();
		}

		LatLngList.clear();
		carStopPositionList.clear();
		mBaiduMap.clear();

		IHashMap map = new IHashMap();

		// The request names the method QueryCarStopPosition and carries the car id and the
		// selected date as PerDate.
		String reqData = "{\"Info\":" + "[{\"CarId\":\"" + carId + "\",\"PerDate\":\"" + showDateStr +"\",\"MethodName\":\"QueryCarStopPosition\"}]}";
		map.setReqData(reqData);

		IHashMapRequest request = new IHashMapRequest("http://app.parkservice.example:8091/Service.asmx/GetInformation", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				CarStopPositionResponse carStopPositionResponse = applica.getGson().fromJson(response, CarStopPositionResponse.class);
				progressBar.setVisibility(View.GONE);
				String resultCode = carStopPositionResponse.getResultCode();
				// "100" is the only result code treated as success. Any other code shows an error
				// prompt and leaves the map cleared.
				if ("100".equals(resultCode)) {
					carStopPositionList = carStopPositionResponse.getData();
					
					// With no stops the map stays empty and no bounds are computed; the progress
					// bar was already hidden above.
					if(carStopPositionList.isEmpty()) {
						ToastUtil.showPrompt(mContext, "没有停车点数据");
						return;
					}

					// The start values are the opposite extremes of the valid ranges, so the first
					// stop sets both min and max. For example, stops at latitudes 30.1 and 30.3
					// end with minLatitude 30.1 and maxLatitude 30.3.
					double maxLatitude = -90;
					double minLatitude = 90;

					double maxLongitude = -180;
					double minLongitude = 180;

					// Counting from 1 makes each marker label the stop's 1-based position, while
					// get(i - 1) reads the matching entry.
					for (int i = 1; i <= carStopPositionList.size(); i++) {
						CarStopPosition carStopPosition = carStopPositionList.get(i - 1);

						double latitude = Double.valueOf(carStopPosition.getLatitude());
						double longitude = Double.valueOf(carStopPosition.getLongitude());

						LatLng sourceLatLng = new LatLng(latitude, longitude);

						// Stop coordinates arrive as GPS values and are converted to the map's
						// coordinate system before they are used as marker positions.
						CoordinateConverter converter = new CoordinateConverter();
						converter.from(CoordType.GPS);
						// sourceLatLng待转换坐标
						converter.coord(sourceLatLng);
						LatLng desLatLng = converter.convert();

						LatLngList.add(desLatLng);

						// The marker icon is a numbered TextView on the parking background,
						// rendered into a bitmap by fromView.
						TextView tv = new TextView(mContext);

						tv.setBackgroundResource(R.drawable.parking);

						tv.setText("" + i);
						tv.setTextColor(Color.rgb(0, 128, 158));
						tv.setGravity(Gravity.CENTER);
						
						BitmapDescriptor pop = BitmapDescriptorFactory.fromView(tv);

						MarkerOptions options = new MarkerOptions().position(desLatLng).icon(pop);
						
						// The times travel with the marker in its extra-info bundle, so the click
						// listener can fill the popup without looking up the list.
						Bundle bd = new Bundle();
						bd.putSerializable("beginTime", carStopPosition.getBeginTime());
						bd.putSerializable("endTime", carStopPosition.getEndTime());
						bd.putSerializable("stoptime", carStopPosition.getStopTime());
						options.extraInfo(bd);

						mBaiduMap.addOverlay(options);

						// Bounds are tracked on the raw GPS values and converted afterwards as two
						// corners.
						if (latitude > maxLatitude) {
							maxLatitude = latitude;
						}

						if (longitude > maxLongitude) {
							maxLongitude = longitude;
						}

						if (latitude < minLatitude) {
							minLatitude = latitude;
						}

						if (longitude < minLongitude) {
							minLongitude = longitude;
						}
					}

					LatLng southwest = new LatLng(Double.valueOf(minLatitude), Double.valueOf(minLongitude));
					LatLng northeast = new LatLng(Double.valueOf(maxLatitude), Double.valueOf(maxLongitude));

					// Only the two corners are converted, each with its own converter.
					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordType.GPS);
					converter.coord(southwest);
					LatLng desLatLngSouthwest = converter.convert();
					
					CoordinateConverter converter2 = new CoordinateConverter();
					converter2.from(CoordType.GPS);
					converter2.coord(northeast);
					LatLng desLatLngNortheast = converter2.convert();
					
					// 中心点的经纬度
					LatLng mapStatusCenterPoint = new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude)/ 2);

					// The bounds use the converted corners, and newLatLngBounds then moves and
					// zooms the map so all markers fit.
					LatLngBounds bounds = new LatLngBounds.Builder().include(desLatLngSouthwest).include(desLatLngNortheast).build();
					
					
					MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngBounds(bounds);

					mBaiduMap.setMapStatus(mapStatus);
					
					mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
						
						@Override
			            public boolean onMarkerClick(final Marker marker) {
							// Reads only the tapped marker's own bundle, so the popup shows that
							// stop's times whichever load drew it.
							String beginTime = (String) marker.getExtraInfo().get("beginTime");
							String endTime = (String) marker.getExtraInfo().get("endTime");
							String stoptime = (String) marker.getExtraInfo().get("stoptime");
							
							beginTimeTV.setText(beginTime);
							// An empty end time marks a stop that is still ongoing and is shown as
							// "至今". An empty stop time hides the duration row.
							if("".equals(endTime)){
								endTimeTV.setText("至今");
							}else{
								endTimeTV.setText(endTime);
							}
							
							if("".equals(stoptime)){
								timelongTV.setVisibility(View.GONE);
							}else{
								timelongTV.setVisibility(View.VISIBLE);
								timelongTV.setText(stoptime);
							}
							
							LatLng ll = marker.getPosition();
					        // popView has to be made visible again here because loadData hides it.
					        popView.setVisibility(View.VISIBLE);
					        InfoWindow infoWindow = new InfoWindow(popView, ll, -47);
					        mBaiduMap.showInfoWindow(infoWindow);
							
							return false;
						}
					});
				} else {
					ToastUtil.showPrompt(mContext, "加载停车点数据出错");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed request the map stays cleared and the Volley error message is added
				// to the prompt.
				progressBar.setVisibility(View.GONE);
				ToastUtil.showPrompt(mContext, "加载停车点数据出错:" + error.getMessage());
			}
		});
		// Caching is off, so returning to an earlier date fetches fresh data.
		request.setShouldCache(false);
		currentRequest = request;
		applica.getQueue().add(request);
	}

	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size and draws "P" plus the count
	 * on it in the marker text colour. For a 40x60 bitmap the text baseline starts at x 10, y 40.
	 */
	private Bitmap generatorContactCountIcon(Bitmap bitmap, int count) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap newBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, src, dst, paint);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.rgb(0, 128, 158));
		textPaint.setTextSize(CommonUtils.sp2px(mContext, 16));
		textPaint.setTypeface(Typeface.DEFAULT);
		canvas.drawText("P" + count, width / 4, 2 * height / 3, textPaint);

		return newBitmap;
	}

	@Override
	public void onResume() {
		// The MapView has to receive the activity's lifecycle calls, so each override here
		// forwards to it.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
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
