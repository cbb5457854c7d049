/*
 * Shows a Baidu map where the user either draws a new geofence, as a rectangle or a circle, or
 * views a stored one passed in through the intent, and hands the fence back as the activity
 * result. The intent's requestCode sets the mode: 600 draws a rectangle, 800 a circle, 9000 shows
 * a stored rectangle and 1000 a stored circle. onResume shows the matching frame view, and the
 * map-loaded callback draws any stored fence. The reset button clears the map and opens a popup to
 * pick a new shape, which sets type and shapeChosen. Confirming reads the visible frame's screen
 * edges, turns them into map coordinates, shifts them back toward GPS and returns them.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.CircleIcon;
import com.ralviria.carmanage.view.MyIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElectronicFenceMapActivity extends BaseActivity
{
	// 控件
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Shape picker popup built in initPopupView; its dismiss listener redraws the stored fence
	 * when no shape was picked.
	 */
	private PopupWindow popupWindow2;
	private MyIcon myIcon;
	private CircleIcon myCircleIcon;
	/**
	 * Visible only while a stored fence is shown unchanged; getElectronicAndReturn treats its
	 * visibility as "nothing to save".
	 */
	private Button reset_btn;
	/**
	 * Written by setCircleBound from the probe points it builds.
	 */
	private LatLng leftTopForBound;
	private LatLng rightBottomForBound;
	private ImageView toPre;

	// 定位相关
	private LocationClient mLocationClient;

	/**
	 * Corners of the rectangle frame in map coordinates, filled in by saveRectFrance.
	 */
	protected LatLng leftTop;
	protected LatLng rightTop;
	protected LatLng leftBottom;
	protected LatLng rightBottom;
	
	protected LatLng centerPoint;// 圆心经纬度
	/**
	 * Read from the intent for a stored circle, then overwritten by saveCircleFrance with the
	 * measured radius.
	 */
	protected double distance;// 半径 单位米
	
	/**
	 * 600 and 800 are drawing modes, 9000 and 1000 are viewing modes; 600 is used when the extra
	 * is missing.
	 */
	private int requestCode;//区分是画圆还是矩形
	/**
	 * 0 means rectangle and 1 means circle, set by the picker; it is only read in the viewing
	 * modes.
	 */
	private int type;//区分是画圆还是矩形
	/**
	 * Set once a shape is picked so later onResume calls don't hide the chosen frame again.
	 */
	private boolean shapeChosen;
	private String zuobiaoString;//跳转过来时传入的围栏经纬度

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestCode = getIntent().getIntExtra("requestCode", 600);
		zuobiaoString = getIntent().getStringExtra("zuobiaoString");
		distance=getIntent().getDoubleExtra("distance", 0);
		// Only a stored circle is parsed here; a stored rectangle string is parsed when the map
		// finishes loading.
		if(requestCode==1000){
			// Both a nonzero radius and a "lat,lon" string are needed; the stored center is GPS
			// and is converted into map coordinates before use.
			if (distance != 0 && !StringUtils.isNullString(zuobiaoString))
			{//如果是查看已存在的电子围栏
				String[] coordinates = zuobiaoString.split(",");
					centerPoint = new CoordinateConverter().from(CoordType.GPS).coord(new LatLng(Double.valueOf(coordinates[0]),
							Double.valueOf(coordinates[1]))).convert();
			}
		}
		setContentView(R.layout.electronic_fence_map);
		TextView title=(TextView)findViewById(R.id.topTitle);
		title.setText("添加区域");
		Button btn=(Button)findViewById(R.id.rightButton);
		btn.setText("确定");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				getElectronicAndReturn();
			}
		});
		toPre=(ImageView)findViewById(R.id.toPre);
		toPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);
		// Registered right after getting the map so the stored fence is drawn once loading
		// completes.
		setListener();
		// Starting zoom, in effect until a stored fence or a location fix moves the camera.
		MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.zoomTo(8.0f);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		
		initPopupView();
		
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// Removes the drawn fence so a new shape can be framed over a bare map.
				mBaiduMap.clear();
				// Guard so a second tap doesn't show the picker twice.
				if (!popupWindow2.isShowing())
				{
					View parent = findViewById(R.id.main);
					popupWindow2.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
				}
				reset_btn.setVisibility(View.GONE);
			}
		});

		// Both frames are given the map view; onResume and the picker switch which one is visible.
		myIcon = (MyIcon) findViewById(R.id.myIcon);
		myIcon.setmMapView(mMapView);
		
		myCircleIcon = (CircleIcon) findViewById(R.id.myCircleIcon);
		myCircleIcon.setmMapView(mMapView);
	}

	
	/**
	 * Draws the stored circle and pans to it. The radius is cut to whole meters, so 1234.9 becomes
	 * 1234. Nothing is drawn when onCreate parsed no center.
	 */
	private void addCircleGraphicsOverlayOnMapView()
	{
		if(centerPoint==null)return;
		CircleOptions ooCircle = new CircleOptions().fillColor(Color.argb(160,
						0x16, 0xaa, 0xe8))
				.center(centerPoint).stroke(new Stroke(5, 0xAA000000))
				.radius((int) distance);
		// 在地图上添加Circle
		mBaiduMap.addOverlay(ooCircle);
		// 移动到中心点
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(centerPoint);
		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * Builds four probe points on the center's latitude and longitude lines and passes each
	 * through getApproximatePoint. Because that returns its third argument, leftTopForBound takes
	 * point5's latitude and point1's longitude, and rightBottomForBound takes point7's latitude
	 * and point3's longitude.
	 */
	private void setCircleBound(){
		if(centerPoint==null)return;
		LatLng point1=new LatLng(centerPoint.latitudeE6, 180);
		LatLng circleCenter=new LatLng(centerPoint.latitudeE6, centerPoint.longitudeE6);
		LatLng point2 = new LatLng(point1.latitudeE6, point1.longitudeE6);
		LatLng approximatePoint = getApproximatePoint(centerPoint, distance, point1, circleCenter, point2, 0);
		
		LatLng point3 = new LatLng(centerPoint.latitudeE6, 0);
		LatLng circleCenter2=new LatLng(centerPoint.latitudeE6, centerPoint.longitudeE6);
		LatLng point4 = new LatLng(point3.latitudeE6, point3.longitudeE6);
		LatLng approximatePoint2 = getApproximatePoint(centerPoint, distance, point3, circleCenter2, point4, 0);
		
		LatLng point5 = new LatLng(90, centerPoint.longitudeE6);
		LatLng circleCenter3=new LatLng(centerPoint.latitudeE6, centerPoint.longitudeE6);
		LatLng point6 = new LatLng(point5.latitudeE6, point5.longitudeE6);
		LatLng approximatePoint3= getApproximatePoint(centerPoint, distance, point5, circleCenter3, point6, 1);
		
		LatLng point7 = new LatLng(0, centerPoint.longitudeE6);
		LatLng circleCenter4=new LatLng(centerPoint.latitudeE6, centerPoint.longitudeE6);
		LatLng point8 = new LatLng(point7.latitudeE6, point7.longitudeE6);
		LatLng approximatePoint4= getApproximatePoint(centerPoint, distance, point7, circleCenter4, point8, 1);
		
		leftTopForBound=new LatLng(approximatePoint3.latitudeE6,approximatePoint.longitudeE6);
		rightBottomForBound=new LatLng(approximatePoint4.latitudeE6,approximatePoint2.longitudeE6);
	}
	/**
	 * Expects "lat,lon" pairs joined by ";" and reads the first four as corners. A string with no
	 * ";" shows a toast and draws nothing. The fifth pair written by saveRectFrance repeats the
	 * first and is not read here.
	 */
	private void addRectGraphicsOverlayOnMapView()
	{
		String[] strs = zuobiaoString.split(";");
		if(strs.length<=1){
			ToastUtil.showPrompt(mContext, "围栏坐标数据错误，无法绘制");
			return;
		}
		// 使用定义多边形的LatLng的集合画多边形
		LatLng p1 = new LatLng(Double.parseDouble(strs[0].split(",")[0]),
				Double.parseDouble(strs[0].split(",")[1]));
		LatLng p2 = new LatLng(Double.parseDouble(strs[1].split(",")[0]),
				Double.parseDouble(strs[1].split(",")[1]));
		LatLng p3 = new LatLng(Double.parseDouble(strs[2].split(",")[0]),
				Double.parseDouble(strs[2].split(",")[1]));
		LatLng p4 = new LatLng(Double.parseDouble(strs[3].split(",")[0]),
				Double.parseDouble(strs[3].split(",")[1]));

		// The corners are stored shifted back from the map's coordinates, so they are converted
		// again before drawing.
		p1 = new CoordinateConverter().from(CoordType.GPS).coord(p1).convert();
		p2 = new CoordinateConverter().from(CoordType.GPS).coord(p2).convert();
		p3 = new CoordinateConverter().from(CoordType.GPS).coord(p3).convert();
		p4 = new CoordinateConverter().from(CoordType.GPS).coord(p4).convert();
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);
		List<Integer> ints = new ArrayList<>();

		// The bounds hold all four corners so the camera move below fits the whole polygon.
		LatLngBounds.Builder builder = new LatLngBounds.Builder().include(p1)
				.include(p2).include(p3).include(p4);

		OverlayOptions ooPolygon = new PolygonOptions().points(points)
				.stroke(new Stroke(5, 0xAA000000)).fillColor(Color.argb(160,
						0x16, 0xaa, 0xe8));

		mBaiduMap.addOverlay(ooPolygon);
		String[] lefttop = strs[0].split(",");
		String[] rightbottom = strs[2].split(",");
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder
				.build());
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * A visible reset button means a stored fence is shown unchanged, so the activity closes
	 * without setResult and the caller gets RESULT_CANCELED. Otherwise the drawing modes fix the
	 * shape, and the viewing modes use the type chosen in the picker.
	 */
	protected void getElectronicAndReturn()
	{
		if(reset_btn.isShown()){//如果没有更改上次的电子围栏,直接保存
			finish();
			return;
		}
		if(requestCode==600){
			saveRectFrance();
		}else if(requestCode==800){
			saveCircleFrance();
		}else if(requestCode==9000||requestCode==1000){//如果类型不是绘制则判断当前的电子围栏类型
			if(type==0){
				saveRectFrance();
			}else if(type==1){
				saveCircleFrance();
			}
		}
	}

	private void saveRectFrance()
	{
		// The frame's edges in pixels, given to the map projection as screen points.
		int left = myIcon.getLeft();// 左下边距
		int top = myIcon.getTop();// 上边距
		int width = myIcon.getRight() - myIcon.getLeft();// 控件宽度
		int height = myIcon.getBottom() - myIcon.getTop();// 控件的高度


		// 根据像素获取左上点地图坐标系的经纬度，这个是可以直接显示在地图上
		 leftTop = mBaiduMap.getProjection().fromScreenLocation(new Point(left,top));
				// 根据像素获取右上点百度地图坐标系的经纬度，这个是可以直接显示在地图上
		rightTop = mBaiduMap.getProjection().fromScreenLocation(new Point((left + width), top));
		// 根据像素获取左下点百度地图坐标系的经纬度，这个是可以直接显示在地图上
		leftBottom = mBaiduMap.getProjection().fromScreenLocation(new Point(left,(top + height)));
		// 根据像素获取右下点百度地图坐标系的经纬度，这个是可以直接显示在地图上
		rightBottom = mBaiduMap.getProjection().fromScreenLocation(new Point((left + width),(top + height)));
		

		// Each corner gets an approximate inverse of the GPS-to-map conversion. Converting the map
		// point again moves it by about the same offset, so subtracting that offset once more
		// gives roughly the GPS value. Example: latitude 30.000 converting to 30.006 gives
		// 2*30.000 - 30.006 = 29.994.
		double x1,x2,x3,x4,y1,y2,y3,y4,y;
		double x=leftTop.longitudeE6/1e6;
		y=leftTop.latitudeE6/1e6;
		LatLng temp=new CoordinateConverter().from(CoordType.GPS).coord(leftTop).convert();
		y1=2*y-temp.latitudeE6/1e6;
		x1=2*x-temp.longitudeE6/1e6;
		x=rightTop.longitudeE6/1e6;
		y=rightTop.latitudeE6/1e6;
		temp=new CoordinateConverter().from(CoordType.GPS).coord(rightTop).convert();
		y2=2*y-temp.latitudeE6/1e6;
		x2=2*x-temp.longitudeE6/1e6;
		x=rightBottom.longitudeE6/1e6;
		y=rightBottom.latitudeE6/1e6;
		temp=new CoordinateConverter().from(CoordType.GPS).coord(rightBottom).convert();
		y3=2*y-temp.latitudeE6/1e6;
		x3=2*x-temp.longitudeE6/1e6;
		x=leftBottom.longitudeE6/1e6;
		y=leftBottom.latitudeE6/1e6;
		temp=new CoordinateConverter().from(CoordType.GPS).coord(leftBottom).convert();
		y4=2*y-temp.latitudeE6/1e6;
		x4=2*x-temp.longitudeE6/1e6;
		// Pairs are latitude first, in the order left-top, right-top, right-bottom, left-bottom,
		// then left-top again, which closes the ring.
		String zuobiao=y1+","+x1+";"+y2+","+x2+";"+y3+","+x3+";"+y4+","+x4+";"+y1+","+x1;
		Intent intent=new Intent();
		intent.putExtra("zuobiaoString", zuobiao);
		// "1" marks a rectangle and saveCircleFrance sends "2", so the caller can tell which
		// extras to read.
		intent.putExtra("FenceType", "1");
		setResult(RESULT_OK,intent);
		finish();
	}
	private void saveCircleFrance()
	{
		int left = myCircleIcon.getLeft();// 左下边距
		int top = myCircleIcon.getTop();// 上边距
		int width = myCircleIcon.getRight() - myCircleIcon.getLeft();// 控件宽度
		int height = myCircleIcon.getBottom() - myCircleIcon.getTop();// 控件的高度

		// 根据像素获取右上点百度地图坐标系的经纬度，这个是可以直接显示在地图上
		rightTop = mBaiduMap.getProjection().fromScreenLocation(new Point((left + width), top));
		// 根据像素获取左下点百度地图坐标系的经纬度，这个是可以直接显示在地图上
		leftBottom = mBaiduMap.getProjection().fromScreenLocation(new Point(left,(top + height)));
		//获取半径
		//1.得到左边的中间点坐标
		LatLng edgePoint = mBaiduMap.getProjection().fromScreenLocation(new Point(left, top + height/2));
		// The center is the map's camera target, not a point derived from the frame.
		centerPoint=mBaiduMap.getMapStatus().target;
		//2.根据中心点坐标和边上中间点的坐标计算出半径
		distance=DistanceUtil.getDistance(centerPoint, edgePoint);
		
		// The same shift back toward GPS as for the rectangle, applied to the center only; the
		// radius in meters is returned unconverted.
		double x,x1,y,y1;
		x=centerPoint.longitudeE6/1e6;
		y=centerPoint.latitudeE6/1e6;
		LatLng temp=new CoordinateConverter().from(CoordType.GPS).coord(centerPoint).convert();
		y1=2*y-temp.latitudeE6/1e6;
		x1=2*x-temp.longitudeE6/1e6;
		Intent intent=new Intent();
		intent.putExtra("lat", y1);
		intent.putExtra("lon", x1);
		intent.putExtra("distance", distance);
		intent.putExtra("FenceType", "2");
		setResult(RESULT_OK,intent);
		finish();
	}

	

	private void initLocation()
	{
		//如果是查看已有的电子围栏就不需要获取当前位置
		if(!StringUtils.isNullString(zuobiaoString)){
			return;
		}
		this.mBaiduMap.setMyLocationEnabled(true);
		// On later resumes the existing client just asks for a fresh fix.
		if (mLocationClient != null)
		{
			mLocationClient.requestLocation();
			return;
		}
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// Null fixes are ignored; each valid fix pans the map to it over 1000 ms.
				if (location == null) return;
				if (mMapView != null)
				{
					synchronized (mMapView)
					{// 同步锁，防止多线程操作出现问题
						MapStatusUpdate u1 = MapStatusUpdateFactory
								.newLatLng(new LatLng(location.getLatitude(),
										location.getLongitude()));
						mBaiduMap.animateMapStatus(u1, 1000);
					}
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		// The fixes come in the map's own coordinate type, so they are used without conversion.
		option.setCoorType("bd09ll");
		option.disableCache(true);
		mLocationClient.setLocOption(option);

		// start is only called once; requestLocation below asks for an immediate fix.
		if (!mLocationClient.isStarted())
		{
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The client exists only when no fence string was given, hence the null check.
		mMapView.onDestroy();
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
		// 设置是什么类型的电子围栏,矩形还是圆
		if (requestCode == 600)
		{//绘制矩形
			myIcon.setVisibility(View.VISIBLE);
			myCircleIcon.setVisibility(View.GONE);

		} else if (requestCode == 800)
		{//绘制圆形
			myIcon.setVisibility(View.GONE);
			myCircleIcon.setVisibility(View.VISIBLE);

		}else if (requestCode == 9000 && !shapeChosen)
		{//查看矩形
			reset_btn.setVisibility(View.VISIBLE);
			myIcon.setVisibility(View.GONE);
			myCircleIcon.setVisibility(View.GONE);
		}else if (requestCode == 1000 && !shapeChosen)
		{//查看圆形
			reset_btn.setVisibility(View.VISIBLE);
			myIcon.setVisibility(View.GONE);
			myCircleIcon.setVisibility(View.GONE);
		}
		// This runs on every resume. When no fence string is present, a LocationClient is created
		// once and asked for a new location on later resumes.
		initLocation();
	}

	/**
	 * Builds the shape picker with two rows. Row 0 is the rectangle and row 1 the circle, matching
	 * the values stored in type.
	 */
	private void initPopupView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.listview_demo, null);
		// 数据
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AgreeName", "矩形围栏");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("AgreeName", "圆形围栏");
		mData.add(map);
		mData.add(map1);
		SimpleAdapter adapter = new SimpleAdapter(this, mData, R.layout.item,
				new String[] { "AgreeName" }, new int[] { R.id.item });
		ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Picking a shape starts an edit, so the unchanged-fence shortcut in
				// getElectronicAndReturn no longer applies.
				reset_btn.setVisibility(View.GONE);
				shapeChosen = true;
				if (position == 0)
				{
					type=0;
					myIcon.setVisibility(View.VISIBLE);
					myCircleIcon.setVisibility(View.GONE);
				} else if (position == 1)
				{
					type=1;
					myIcon.setVisibility(View.GONE);
					myCircleIcon.setVisibility(View.VISIBLE);
				}
				popupWindow2.dismiss();
			}
		});
		popupWindow2 = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yuanjiaowinodow));
		popupWindow2.setOutsideTouchable(false);
		popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow2.update();
		popupWindow2.setTouchable(true);
		popupWindow2.setFocusable(true);
		// Also fires after a pick, but then one frame is visible and the check below skips the
		// redraw.
		popupWindow2.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
		        // Both frames hidden means the picker closed without a choice. For the viewing
		        // modes the stored fence is redrawn on the cleared map and the reset button comes
		        // back.
		        if (!myIcon.isShown() && !myCircleIcon.isShown()) {
		        	if (requestCode == 9000)
					{//查看矩形
						addRectGraphicsOverlayOnMapView();
						reset_btn.setVisibility(View.VISIBLE);
						myIcon.setVisibility(View.GONE);
						myCircleIcon.setVisibility(View.GONE);
					}else if (requestCode == 1000)
					{//查看圆形
						addCircleGraphicsOverlayOnMapView();
						reset_btn.setVisibility(View.VISIBLE);
						myIcon.setVisibility(View.GONE);
						myCircleIcon.setVisibility(View.GONE);
					} 
		        }
			}
		});
	}

	private void setListener()
	{
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback()
		{
			@Override
			public void onMapLoaded()
			{
				// The bounds are computed before the circle is drawn; both steps run only for a
				// stored circle.
				if (requestCode == 1000)
				{//用当前圆的半径算出最底的左上点经纬度和最上的右下点经纬度
					setCircleBound();
				}
				if (requestCode == 1000)
				{
					addCircleGraphicsOverlayOnMapView();
				} else if (requestCode == 9000)
				{
					addRectGraphicsOverlayOnMapView();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The MapView keeps its own state in the same bundle.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	/**
	 * 取圆上某一方向的近似点，目前直接返回初始点
	 * @param circleCenter 圆心
	 * @param r	半径
	 * @param c1	初始点
	 * @param c2	圆心副本
	 * @param temp	初始点副本
	 * @param a		0为东西方向，1为南北方向，其他值返回null
	 * @return
	 */
	private LatLng getApproximatePoint(LatLng circleCenter,double r,LatLng c1,LatLng c2,LatLng temp,int a) { 
		if (a == 0) {
			return c1;
		}
		if (a == 1) {
			return c1;
		}
		return null;
	} 

	
}
