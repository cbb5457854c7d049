/*
 * Lets the user pick a start and end time, asks the server for one car's GPS trace in that window,
 * draws the trace on a Baidu map and hands the trip back to the calling screen. The car id comes
 * from the "CarId" intent extra and is sent with every query. Touching either time field opens a
 * shared date-time dialog that writes a formatted time into that field. The query button sends
 * both times through the app-wide Volley queue. The parsed response is kept in
 * queryCarTraceResponse, which both drawTrajectory and the confirm button read, so confirm only
 * returns a result after a trace with points has loaded.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.ralviria.carmanage.domain.MsgRecvDomain;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.QueryCarTraceResponse;
import com.ralviria.carmanage.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DriverEndTrajectoryActivity extends BaseActivity implements OnTouchListener {
	private EditText beginTimeEditText,endTimeEditText;
	/**
	 * One dialog builder serves both time fields; onTouch replaces its view, title and positive
	 * button before each show.
	 */
	private AlertDialog.Builder builder;
	private ImageButton queryBtn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ProgressBar progressBar;
	private Button rightButton;
	protected int currentSelectTime;
	/**
	 * Last parsed trace response; it is only replaced when a response arrives, so after a failed
	 * request confirm still acts on the previous trace.
	 */
	protected QueryCarTraceResponse queryCarTraceResponse;
	/**
	 * Icons for the first and last trace points, created once here and reused on every redraw.
	 */
	private BitmapDescriptor startMarker,endMarker;
	private String CarId;
	private TextView topTitle;
	private ImageView toPre;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_end_trajectory_activity);
		builder = new AlertDialog.Builder(DriverEndTrajectoryActivity.this);
		startMarker=BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		endMarker=BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		// Read once and embedded in every QueryCarTrace request this screen sends.
		CarId=getIntent().getStringExtra("CarId");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive the activity's lifecycle calls: resume is forwarded after super,
		// while pause and destroy are forwarded before super.
		mMapView.onResume();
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

	private void initView() {
		toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitle=(TextView) findViewById(R.id.topTitle);
		topTitle.setText("行驶轨迹查询");
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("确定");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a trace with at least one point has loaded, so the caller
				// never gets a result without times.
				if(queryCarTraceResponse!=null&&queryCarTraceResponse.getMsgRecv()!=null&&!queryCarTraceResponse.getMsgRecv().isEmpty()){
					List<MsgRecvDomain> msgRecv=queryCarTraceResponse.getMsgRecv();
					Intent intent=new Intent();
					intent.putExtra("milsSum", queryCarTraceResponse.getTripGpsMile());
					// Start and end times come from the first and last trace entries, the same
					// points drawTrajectory marks; with a single entry both extras hold the same
					// time.
					intent.putExtra("realUseTime", msgRecv.get(0).getMsgTimeNew());
					intent.putExtra("useEndTime", msgRecv.get(msgRecv.size()-1).getMsgTimeNew());
					// Result code 1, not RESULT_OK, so the caller must check for 1 before reading
					// milsSum, realUseTime and useEndTime.
					setResult(1, intent);
					finish();
				}
				
			}
		});
		beginTimeEditText = (EditText) findViewById(R.id.beginTimeEditText);
		endTimeEditText = (EditText) findViewById(R.id.endTimeEditText);
		beginTimeEditText.setOnTouchListener(this);
		endTimeEditText.setOnTouchListener(this);
		queryBtn = (ImageButton) findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap=mMapView.getMap();
		// Initial zoom until a trace is drawn; drawTrajectory then refits the view to the trace
		// bounds.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap.setMapStatus(msu);
	}

	protected void requestData() {
		// The spinner is shown before the fields are checked, so each branch below must hide it
		// again.
		progressBar.setVisibility(View.VISIBLE);
		String beginTime = beginTimeEditText.getText().toString();
		String endTime = endTimeEditText.getText().toString();
		if (!StringUtils.isNullString(beginTime) && !StringUtils.isNullString(endTime)) {
			IHashMap iHashMap = new IHashMap();
			// Request body is a JSON object whose Info array holds one QueryCarTrace call; the
			// times are sent exactly as the fields show them, in the yyyy-MM-dd HH:mm form that
			// onTouch writes.
			String reqDateStr="{\"Info\": [{\"MethodName\":\"QueryCarTrace\",\"CarId\":\""+CarId+"\",\"StartTime\":\""+beginTime+"\",\"EndTime\":\""+endTime+"\"}]}";
			iHashMap.setReqData(reqDateStr);
			IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.carservice.example:8091/Service.asmx/GetInformation",iHashMap, 
					new Listener<String>() {
				@Override
					public void onResponse(String arg0) {
					    // Overwrites the stored response even when it has no points;
					    // drawTrajectory then only clears the map.
					    queryCarTraceResponse=applica.getGson().fromJson(arg0, QueryCarTraceResponse.class);
					    drawTrajectory();
					    progressBar.setVisibility(View.GONE);
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On error only the spinner is hidden, so the map and the stored response
						// keep the previous trace.
						progressBar.setVisibility(View.GONE);
					}
				});
			// Caching is off, so repeating the same time range fetches fresh data.
			iHashMapRequest.setShouldCache(false);
			applica.getQueue().add(iHashMapRequest);
		} else {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "请选择开始时间和结束时间", Toast.LENGTH_SHORT).show();
		}
	}

	private void drawTrajectory() {
		// Clearing first removes the previous query's markers and line, so each call shows only
		// the current trace.
		mBaiduMap.clear();
		if(queryCarTraceResponse!=null){
			List<MsgRecvDomain> msgRecv=queryCarTraceResponse.getMsgRecv();
		if(msgRecv!=null&&!msgRecv.isEmpty()){
		int length=msgRecv.size();
		LatLng startll=new LatLng(msgRecv.get(0).getMsgLatitude(), msgRecv.get(0).getMsgLongitude());
		LatLng endll=new LatLng(msgRecv.get(length-1).getMsgLatitude(), msgRecv.get(length-1).getMsgLongitude());
		OverlayOptions startOverlay=new MarkerOptions().position(startll).icon(startMarker);
		mBaiduMap.addOverlay(startOverlay);
		OverlayOptions endOverlay=new MarkerOptions().position(endll).icon(endMarker);
		mBaiduMap.addOverlay(endOverlay);
		LatLng middle=new LatLng((startll.latitude+endll.latitude)/2, (startll.longitude+endll.longitude)/2);
		
		// Each point is stored for the line and also added to the bounds builder, so the final
		// camera fits every point, not just the start and end.
		LatLng[] pointsLL=new LatLng[length];
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < pointsLL.length; i++) {
			pointsLL[i]=new LatLng(msgRecv.get(i).getMsgLatitude(), msgRecv.get(i).getMsgLongitude());
			builder = builder.include(pointsLL[i]);
		}
		List<LatLng> points=new ArrayList<LatLng>(Arrays.asList(pointsLL));
		// A line needs two points; a one-point trace still gets both markers on the same spot and
		// bounds around that single point.
		if (points.size() > 1) {
			OverlayOptions overlayOptions=new PolylineOptions().width(10).color(0xAA000000).points(points);
			mBaiduMap.addOverlay(overlayOptions);
		}
		
		// 缩放地图使整条轨迹可见
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(),
				mMapView.getHeight());
		// The bounds are fitted to the map view's current pixel size and applied with an animation
		// rather than a jump.
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
		}
	}

	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down event opens the dialog, but returning true consumes every event, so the
		// field never handles touches on its own.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = View.inflate(DriverEndTrajectoryActivity.this, R.layout.date_time_dialog, null);
			builder.setView(view);

			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);

			datePicker.setCalendarViewShown(false);
			timePicker.setIs24HourView(true);

			// Both pickers start at the current local time on every open, not at the time already
			// in the field.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			datePicker.init(year, month, day, null);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			if (v.getId() == R.id.beginTimeEditText) {
				// The down event is passed to the field by hand because onTouch consumes it. The
				// input type ends as TYPE_NULL, since the second call reads back that same value,
				// so the field cannot be typed into. The cursor is then moved to the end.
				beginTimeEditText.onTouchEvent(event);
				beginTimeEditText.setInputType(InputType.TYPE_NULL);
				beginTimeEditText.setInputType(beginTimeEditText.getInputType());
				beginTimeEditText.setSelection(beginTimeEditText.getText().length());
				builder.setTitle("选取用车时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						// DatePicker months are zero-based like Calendar's, so they pass straight
						// through: month index 0 is formatted as 01. Seconds keep the current time
						// but are dropped by the format.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
						beginTimeEditText.setText(sdf.format(calendar.getTime()));
						// After a start time is chosen, focus moves on to the end field.
						endTimeEditText.requestFocus();
						dialog.cancel();
					}
				});
			} else if (v.getId() == R.id.endTimeEditText) {
				endTimeEditText.onTouchEvent(event);
				endTimeEditText.setInputType(InputType.TYPE_NULL);
				endTimeEditText.setInputType(endTimeEditText.getInputType());
				endTimeEditText.setSelection(endTimeEditText.getText().length());
				builder.setTitle("选取返回时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
						endTimeEditText.setText(sdf.format(calendar.getTime()));
						dialog.cancel();
					}
				});
			}
			// A new dialog is built from the shared builder on every press.
			builder.create().show();
		}
		return true;
	}
}
