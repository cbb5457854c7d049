package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.carManageService.api.RemoteHessianService;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.dao.NewsData;
import com.ralviria.carmanage.domain.SelectedCarDomain;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息提醒页面
 */
public class AlarmTypesActivity extends BaseActivity {
	
	private Button rightBut;
	private TextView topTitle;
	private Map<String, String> onoffMap;
	private String currentKeyId, currentCarNo, currentCarId;
	
	private int countOverSpeed = 0;//超速次数
	private int countCollision = 0;//碰撞次数
	private int countLowVoltage = 0;//低电压次数
	private int countInterrupt = 0;//断车次数
	private int countFence = 0;//电子围栏次数
	private int countFire = 0;//火警次数
	private int countSystemNews = 0;//系统消息次数
	
	private int setBtnStatus = 0;//0:初始，1：开关设置
    
    private Button fireAlarmCountBtn, overSpeedAlarmCountBtn, alarmCountButtonCollision, 
    	alarmCountButtonLowVoltage, alarmCountButtonInterrupt, alarmCountButtonFence, 
    	alarmCountButtonSystemNews;
    
    private ImageView arrowOverSpeed, arrowCollision, arrowLowVoltage, arrowInterrupt, arrowFence, 
    	arrowFire;
	
    private CheckBox checkBoxOverSpeed, checkBoxCollision, checkBoxLowVoltage, checkBoxInterrupt, 
    	checkBoxFence, checkBoxFire;
    
    private TextView fireShowDescTxt, overSpeedShowDescTxt;
    private TextView collision, lowVoltage, interrupt, fence;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initTitle must run before the click listener is set further down, because it is what
		// assigns rightBut; calling it later would throw a NullPointerException.
		setContentView(R.layout.alarm_type);
					
		initTitle();
				
		fireAlarmCountBtn = (Button)findViewById(R.id.fireAlarmCountBtn);
		overSpeedAlarmCountBtn = (Button)findViewById(R.id.overSpeedAlarmCountBtn);
		alarmCountButtonCollision = (Button)findViewById(R.id.alarmCount2);
		alarmCountButtonLowVoltage = (Button)findViewById(R.id.alarmCount3);
		alarmCountButtonInterrupt = (Button)findViewById(R.id.alarmCount4);
		alarmCountButtonFence = (Button)findViewById(R.id.alarmCount5);
		alarmCountButtonSystemNews = (Button)findViewById(R.id.systemNewsCount);
		
		arrowFire = (ImageView)findViewById(R.id.fireArrowLeftImg);
		arrowOverSpeed = (ImageView)findViewById(R.id.arrowleft1);
		arrowCollision = (ImageView)findViewById(R.id.arrowleft2);
		arrowLowVoltage = (ImageView)findViewById(R.id.arrowleft3);
		arrowInterrupt = (ImageView)findViewById(R.id.arrowleft4);
		arrowFence = (ImageView)findViewById(R.id.arrowleft5);
		
		checkBoxFire = (CheckBox)findViewById(R.id.fireAlarmCheckBox);
		checkBoxOverSpeed = (CheckBox)findViewById(R.id.alarmSet1);
		checkBoxCollision = (CheckBox)findViewById(R.id.alarmSet2);
		checkBoxLowVoltage = (CheckBox)findViewById(R.id.alarmSet3);
		checkBoxInterrupt = (CheckBox)findViewById(R.id.alarmSet4);
		checkBoxFence = (CheckBox)findViewById(R.id.alarmSet5);
		
		fireShowDescTxt = (TextView)findViewById(R.id.fireShowDescTxt);
		overSpeedShowDescTxt = (TextView)findViewById(R.id.overSpeedShowDescTxt);
		collision = (TextView)findViewById(R.id.alarmStatus2);
		lowVoltage = (TextView)findViewById(R.id.alarmStatus3);
		interrupt = (TextView)findViewById(R.id.alarmStatus4);
		fence = (TextView)findViewById(R.id.alarmStatus5);
		
		LinearLayout fireLayout = (LinearLayout)findViewById(R.id.fireLayout);
		LinearLayout overSpeedLayout = (LinearLayout)findViewById(R.id.overSpeedLayout);
		LinearLayout collisionLayout = (LinearLayout)findViewById(R.id.collisionLayout);
		// Only the collision row is hidden by this flag. Its click listener is still attached
		// below, but a GONE view cannot be tapped.
		if("0".equals(dpf.getIsShowMenu())){
        	collisionLayout.setVisibility(View.GONE);
        }
		LinearLayout lowVoltageLayout = (LinearLayout)findViewById(R.id.lowVoltageLayout);
		LinearLayout interruptLayout = (LinearLayout)findViewById(R.id.interruptLayout);
		LinearLayout fenceLayout = (LinearLayout)findViewById(R.id.fenceLayout);
		LinearLayout systemNewsLayout = (LinearLayout)findViewById(R.id.systemNewsLayout);
		LinearLayout carTreeLayout = (LinearLayout)findViewById(R.id.carTreeLayout);
		
		// Two-state toggle driven by setBtnStatus. In state 0 a tap enters edit mode: arrows
		// become checkboxes and the "off" descriptions are hidden. In state 1 a tap restores the
		// arrows and sends all six checkbox states to the server in one call.
		rightBut.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		if(setBtnStatus == 0){
        			arrowOverSpeed.setVisibility(View.GONE);
        			checkBoxOverSpeed.setVisibility(View.VISIBLE);
        			
        			arrowCollision.setVisibility(View.GONE);
        			checkBoxCollision.setVisibility(View.VISIBLE);
        			
        			arrowLowVoltage.setVisibility(View.GONE);
        			checkBoxLowVoltage.setVisibility(View.VISIBLE);
        			
        			arrowInterrupt.setVisibility(View.GONE);
        			checkBoxInterrupt.setVisibility(View.VISIBLE);
        			
        			arrowFence.setVisibility(View.GONE);
        			checkBoxFence.setVisibility(View.VISIBLE);
        			
        			arrowFire.setVisibility(View.GONE);
        			checkBoxFire.setVisibility(View.VISIBLE);
        			
        			setBtnStatus = 1;
        			rightBut.setText("保存设置");
        			
        			// The descriptions come back only through SaveOnOffSettingAsync.onPostExecute
        			// after a successful save. If the save fails or the network is missing, they
        			// stay hidden.
        			hideAllDesc();
        		}else if(setBtnStatus == 1){
        			arrowOverSpeed.setVisibility(View.VISIBLE);
        			checkBoxOverSpeed.setVisibility(View.GONE);
        			
        			arrowCollision.setVisibility(View.VISIBLE);
        			checkBoxCollision.setVisibility(View.GONE);
        			
        			arrowLowVoltage.setVisibility(View.VISIBLE);
        			checkBoxLowVoltage.setVisibility(View.GONE);
        			
        			arrowInterrupt.setVisibility(View.VISIBLE);
        			checkBoxInterrupt.setVisibility(View.GONE);
        			
        			arrowFence.setVisibility(View.VISIBLE);
        			checkBoxFence.setVisibility(View.GONE);
        			
        			arrowFire.setVisibility(View.VISIBLE);
        			checkBoxFire.setVisibility(View.GONE);
        			
        			setBtnStatus = 0;
        			rightBut.setText("开关设置");
        			// The empty-string argument is required. Each task's doInBackground returns
        			// null when given no params, and a null result matches none of the branches in
        			// onPostExecute.
        			new SaveOnOffSettingAsync().execute("");
        		}
        	}
        });
					
		fireLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_fire)));
		overSpeedLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_overSpeed)));
		collisionLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_collision)));
		lowVoltageLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_lowVoltage)));
		interruptLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_interrupt)));
		fenceLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_fence)));
		systemNewsLayout.setOnClickListener(new LayoutListener(getString(R.string.alarm_systemNews)));
		carTreeLayout.setOnClickListener(new LayoutListener(""));
		
		// The switch states and the badge counts load only here, once per creation. Returning from
		// another screen does not reload them. Badges are reset only in onActivityResult.
		new GetOnOffSettingAsync().execute("");
		new AlarmCountAsync().execute("");
	}
	
	private void initTitle() {
		ImageView ibPre = (ImageView) findViewById(R.id.toPre);
		ibPre.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("消息提醒");
		
		rightBut = (Button)findViewById(R.id.rightButton);
		rightBut.setVisibility(View.VISIBLE);
		rightBut.setText("开关设置");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(Activity.RESULT_OK == resultCode){
			// Request code 600 comes from LayoutListener for a single alarm type, 700 from the
			// system-news row. Returning OK marks that type as read: its stored count is set to 0
			// and its badge is hidden. Database errors are swallowed, so the badge is cleared even
			// if the stored count was not.
			if(requestCode == 600 || requestCode == 700){
				String alarmType = requestCode == 700 ? getString(R.string.alarm_systemNews) : data.getExtras().getString("alarmTypeName");
				try{
					List<NewsData> dataList = DatabaseHelper.getInstance(AlarmTypesActivity.this).getNewsDataDao().queryForAll();
		            if(dataList != null && !dataList.isEmpty()){
		            	for(NewsData newsData : dataList){
		            		// Every row whose type matches is zeroed, not just the first one.
		            		if(alarmType.equals(newsData.getAlarmType())){
		            			newsData.setAlarmCount(0);
		            			DatabaseHelper.getInstance(AlarmTypesActivity.this).getNewsDataDao().update(newsData);
		            		}
		            	}
		            }
				}catch(Exception e){}
				
				if(getString(R.string.alarm_overSpeed).equals(alarmType)){
					overSpeedAlarmCountBtn.setVisibility(View.INVISIBLE);
					overSpeedAlarmCountBtn.setText("0");
				}
				if(getString(R.string.alarm_collision).equals(alarmType)){
					alarmCountButtonCollision.setVisibility(View.INVISIBLE);
					alarmCountButtonCollision.setText("0");
				}
				if(getString(R.string.alarm_lowVoltage).equals(alarmType)){
					alarmCountButtonLowVoltage.setVisibility(View.INVISIBLE);
					alarmCountButtonLowVoltage.setText("0");
				}
				if(getString(R.string.alarm_interrupt).equals(alarmType)){
					alarmCountButtonInterrupt.setVisibility(View.INVISIBLE);
					alarmCountButtonInterrupt.setText("0");
				}
				if(getString(R.string.alarm_fence).equals(alarmType)){
					alarmCountButtonFence.setVisibility(View.INVISIBLE);
					alarmCountButtonFence.setText("0");
				}
				if(getString(R.string.alarm_fire).equals(alarmType)){
					fireAlarmCountBtn.setVisibility(View.INVISIBLE);
					fireAlarmCountBtn.setText("0");
				}
				if(getString(R.string.alarm_systemNews).equals(alarmType)){
					alarmCountButtonSystemNews.setVisibility(View.INVISIBLE);
					alarmCountButtonSystemNews.setText("0");
				}
			} else if(requestCode == 2000) {
				ToastUtil.showPrompt(mContext, "保存成功");
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String selectedCarJson = dpf.getUserSelectedCar(applica.getLoginUser().getUserId());
		// An empty string means no car has been selected. In that case the fields keep their
		// previous values, which start as null, and those nulls are passed to AlarmInfoActivity.
		if(!"".equals(selectedCarJson)){
			SelectedCarDomain carDomain = applica.getGson().fromJson(selectedCarJson, SelectedCarDomain.class);
			currentKeyId = carDomain.getKeyId();
			currentCarNo = carDomain.getCarNo();
			currentCarId = carDomain.getCarId();
			// When the car number is null or empty, the title falls back to the bare text with no
			// suffix.
			if(currentCarNo != null && !"".equals(currentCarNo)){
				topTitle.setText("消息提醒(" + currentCarNo +")");
			}else{
				topTitle.setText("消息提醒");
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void hideAllDesc(){
		fireShowDescTxt.setVisibility(View.GONE);
		overSpeedShowDescTxt.setVisibility(View.GONE);
		collision.setVisibility(View.GONE);
		lowVoltage.setVisibility(View.GONE);
		interrupt.setVisibility(View.GONE);
		fence.setVisibility(View.GONE);
	}

	/**
	 * Routes row taps. The car-list and system-news rows respond in either mode. The alarm-type
	 * rows open their list only when not in edit mode (setBtnStatus 0), so in edit mode a tap on
	 * those rows does nothing.
	 */
	class LayoutListener implements View.OnClickListener {
		/**
		 * This holds the localized alarm type name. AlarmInfoActivity must send the same string
		 * back as "alarmTypeName" so that onActivityResult can match it.
		 */
		String alarmTypeName;

		public LayoutListener(String value) {
			alarmTypeName = value;
		}

		public void onClick(View v) {

			if(v.getId() == R.id.carTreeLayout){//点击设置车辆按钮
				new GetUserCaridsAsync().execute("");
			}
			else if(v.getId() == R.id.systemNewsLayout){//点击了系统消息
				Intent intent = new Intent(mContext, SystemNewsActivity.class);
				startActivityForResult(intent, 700);
			}
			else if(setBtnStatus == 0){//正常状态点击其他提醒是跳转到具体消息的list中
				if(v.getId() != R.id.carTreeLayout && v.getId() != R.id.systemNewsLayout){
					Intent intent = new Intent(mContext, AlarmInfoActivity.class);
					intent.putExtra("alarmTypeName", alarmTypeName);
					intent.putExtra("keyId", currentKeyId);
					intent.putExtra("carNo", currentCarNo);
					intent.putExtra("carId", currentCarId);
					startActivityForResult(intent, 600);
				}
			}
		}
	}
	
	
	/**
	 * Loads the per-user switch map. Result flags: "2" means the map was received, "1" means no
	 * remote service was available, "0" means the call threw, and "3" means the server returned
	 * null.
	 */
	private final class GetOnOffSettingAsync
			extends
				AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			if (params == null || params.length < 1) {
				return null;
			}

			String flag = "2";

			try {
				RemoteHessianService ts = HessianUtil.getHessianUtil()
						.getCarManageHessianRemote(mContext);

				if (ts == null) {
					flag = "1";
					return flag;
				}
				onoffMap = ts.getOnOffSetting(applica.getLoginUser().getUserId());
				if(onoffMap == null){
					// Replacing null with an empty map means that onoffMap is never null once flag
					// "2" or "3" has been set.
					onoffMap = new HashMap<String, String>();
					flag = "3";
				}
			} catch (Exception e) {
				flag = "0";
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// For each key, only the exact string "false" turns its switch off and shows that
			// row's "off" description. A missing key or any other value leaves the switch on. The
			// keys must match the ones written by SaveOnOffSettingAsync, pair by pair.
			if ("2".equals(result)) {
				if(onoffMap.get("c238d63c-5042-4d94-9e7c-8fb44955ae32") != null 
						&& "false".equals(onoffMap.get("c238d63c-5042-4d94-9e7c-8fb44955ae32"))){
					checkBoxOverSpeed.setChecked(false);
					overSpeedShowDescTxt.setVisibility(View.VISIBLE);
				}else{
					checkBoxOverSpeed.setChecked(true);
				}
				
				if(onoffMap.get("c943cd1a-967c-4e38-902e-1a3fb1472e47") != null 
						&& "false".equals(onoffMap.get("c943cd1a-967c-4e38-902e-1a3fb1472e47"))){
					checkBoxCollision.setChecked(false);	
					collision.setVisibility(View.VISIBLE);
				}else{
					checkBoxCollision.setChecked(true);
				}
				
				if(onoffMap.get("6babf57e-d219-4277-bf0c-0ed90b62cfc4") != null 
						&& "false".equals(onoffMap.get("6babf57e-d219-4277-bf0c-0ed90b62cfc4"))){
					checkBoxLowVoltage.setChecked(false);
					lowVoltage.setVisibility(View.VISIBLE);
				}else{
					checkBoxLowVoltage.setChecked(true);
				}
				
				if(onoffMap.get("66425fb4-a361-4f0a-bc7d-6ce11a415f57") != null 
						&& "false".equals(onoffMap.get("66425fb4-a361-4f0a-bc7d-6ce11a415f57"))){
					checkBoxInterrupt.setChecked(false);
					interrupt.setVisibility(View.VISIBLE);
				}else{
					checkBoxInterrupt.setChecked(true);
				}
				
				if(onoffMap.get("763ad747-c5b3-4c8e-9f8d-f0ff56359234") != null 
						&& "false".equals(onoffMap.get("763ad747-c5b3-4c8e-9f8d-f0ff56359234"))){
					checkBoxFence.setChecked(false);
					fence.setVisibility(View.VISIBLE);
				}else{
					checkBoxFence.setChecked(true);
				}
				
				if(onoffMap.get("96a28489-df8f-4791-8309-089c72a6d14f") != null 
						&& "false".equals(onoffMap.get("96a28489-df8f-4791-8309-089c72a6d14f"))){
					checkBoxFire.setChecked(false);
					fireShowDescTxt.setVisibility(View.VISIBLE);
				}else{
					checkBoxFire.setChecked(true);
				}
			} else if ("0".equals(result)) {
				ToastUtil.showPrompt(mContext, "获取开关参数失败");
			} else if ("1".equals(result)) {
				ToastUtil.showPrompt(mContext, "请检查网络设置");
			} else if ("3".equals(result)) {//如果服务器端没返回数据，默认打开所有提醒
				checkBoxOverSpeed.setChecked(true);
				checkBoxCollision.setChecked(true);
				checkBoxLowVoltage.setChecked(true);
				checkBoxInterrupt.setChecked(true);
				checkBoxFence.setChecked(true);
				checkBoxFire.setChecked(true);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Saves all six switches. Every key is always written as either "true" or "false", so a later
	 * load never finds a key missing. Flags are "2" for saved, "1" for no service and "0" for an
	 * exception.
	 */
	private final class SaveOnOffSettingAsync
		extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			if (params == null || params.length < 1) {
				return null;
			}

			String flag = "2";

			try {
				RemoteHessianService ts = HessianUtil.getHessianUtil()
						.getCarManageHessianRemote(mContext);

				if(ts == null) {
					flag = "1";
					return flag;
				}
				
				// Each checkbox is paired with the same key that GetOnOffSettingAsync reads.
				// Changing a key in one task and not the other would break the round trip.
				Map<String, String> map = new HashMap<String, String>();
				if(!checkBoxOverSpeed.isChecked()){
					map.put("c238d63c-5042-4d94-9e7c-8fb44955ae32", "false");
				}else{
					map.put("c238d63c-5042-4d94-9e7c-8fb44955ae32", "true");
				}
				
				if(!checkBoxCollision.isChecked()){
					map.put("c943cd1a-967c-4e38-902e-1a3fb1472e47", "false");
				}else{
					map.put("c943cd1a-967c-4e38-902e-1a3fb1472e47", "true");
				}
				
				if(!checkBoxLowVoltage.isChecked()){
					map.put("6babf57e-d219-4277-bf0c-0ed90b62cfc4", "false");
				}else{
					map.put("6babf57e-d219-4277-bf0c-0ed90b62cfc4", "true");
				}
				
				if(!checkBoxInterrupt.isChecked()){
					map.put("66425fb4-a361-4f0a-bc7d-6ce11a415f57", "false");
				}else{
					map.put("66425fb4-a361-4f0a-bc7d-6ce11a415f57", "true");
				}
				
				if(!checkBoxFence.isChecked()){
					map.put("763ad747-c5b3-4c8e-9f8d-f0ff56359234", "false");
				}else{
					map.put("763ad747-c5b3-4c8e-9f8d-f0ff56359234", "true");
				}
				
				if(!checkBoxFire.isChecked()){
					map.put("96a28489-df8f-4791-8309-089c72a6d14f", "false");
				}else{
					map.put("96a28489-df8f-4791-8309-089c72a6d14f", "true");
				}
			
				ts.saveOnOffSetting(applica.getLoginUser().getUserId(), map);
			}
			catch (Exception e) {
				flag = "0";
			} 
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only switches that are off get their description shown again. Ones that are on stay
			// hidden, as hideAllDesc left them.
			if ("2".equals(result)) {
				if(!checkBoxOverSpeed.isChecked()){
					overSpeedShowDescTxt.setVisibility(View.VISIBLE);
				}
				
				if(!checkBoxCollision.isChecked()){
					collision.setVisibility(View.VISIBLE);
				}
				
				if(!checkBoxLowVoltage.isChecked()){
					lowVoltage.setVisibility(View.VISIBLE);
				}
				
				if(!checkBoxInterrupt.isChecked()){
					interrupt.setVisibility(View.VISIBLE);
				}
				
				if(!checkBoxFence.isChecked()){
					fence.setVisibility(View.VISIBLE);
				}
				
				if(!checkBoxFire.isChecked()){
					fireShowDescTxt.setVisibility(View.VISIBLE);
				}
				
				ToastUtil.showPrompt(mContext, "设置成功");
			}
			else if ("0".equals(result)) {
				ToastUtil.showPrompt(mContext, "保存开关参数失败");
			}
			else if ("1".equals(result)) {
				ToastUtil.showPrompt(mContext, "请检查网络设置");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Fetches the user's car ids and passes them to CarListActivity as "warnCars". The list opens
	 * only on flag "2". If getCarids returns null, null is passed through as the extra.
	 */
	private final class GetUserCaridsAsync
	extends
		AsyncTask<String, Integer, String> {
		private String carids;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
	
			if (params == null || params.length < 1) {
				return null;
			}
	
			String flag = "2";
	
			try {
				RemoteHessianService ts = HessianUtil.getHessianUtil()
						.getCarManageHessianRemote(mContext);
				
				if(ts == null) {
					flag = "1";
					return flag;
				}
				carids = ts.getCarids(applica.getLoginUser().getUserId());
			}
			catch (Exception e) {
				flag = "0";
			} 
			return flag;
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("2".equals(result)) {
				Intent gotoCarTreeActivity = new Intent(mContext,
						CarListActivity.class);
				gotoCarTreeActivity.putExtra("carId", "");
				gotoCarTreeActivity.putExtra("from", 2003);
				gotoCarTreeActivity.putExtra("warnCars", carids);
				startActivityForResult(gotoCarTreeActivity, 2000);
			}
			else if ("0".equals(result)) {
				ToastUtil.showPrompt(mContext, "获取失败");
			}
			else if ("1".equals(result)) {
				ToastUtil.showPrompt(mContext, "请检查网络设置");
			}
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Reads the unread counts from the local database into the count fields. Flags are "2" on
	 * success and "1" on an exception. Only "2" is handled, so after an error the badges stay as
	 * the layout left them.
	 */
	private final class AlarmCountAsync
	extends
		AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
	
			if (params == null || params.length < 1) {
				return null;
			}
				
			try {
				List<NewsData> dataList = DatabaseHelper.getInstance(AlarmTypesActivity.this).getNewsDataDao().queryForAll();
				
				// Rows are matched by their localized type name. Types with no row keep their
				// previous count, which starts at 0. If two rows share a type, the last one read
				// wins.
				for (NewsData newsData : dataList) {
					if (getString(R.string.alarm_fire).equals(newsData.getAlarmType())) {
						countFire = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_overSpeed).equals(newsData.getAlarmType())) {
						countOverSpeed = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_collision).equals(newsData.getAlarmType())) {
						countCollision = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_lowVoltage).equals(newsData.getAlarmType())) {
						countLowVoltage = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_interrupt).equals(newsData.getAlarmType())) {
						countInterrupt = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_fence).equals(newsData.getAlarmType())) {
						countFence = newsData.getAlarmCount();
					}
					else if (getString(R.string.alarm_systemNews)
							.equals(newsData.getAlarmType())) {
						countSystemNews = newsData.getAlarmCount();
					}
				}
			}
			catch (Exception e) {

				return "1";
			}
			return "2";
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if ("2".equals(result)) {
				// A count of 0 makes the badge INVISIBLE rather than GONE, so it keeps its space.
				// Any non-zero count, including a negative one, is shown as text.
				if(countOverSpeed == 0){
					overSpeedAlarmCountBtn.setVisibility(View.INVISIBLE);
				}else{
					overSpeedAlarmCountBtn.setVisibility(View.VISIBLE);
					overSpeedAlarmCountBtn.setText("" + countOverSpeed);
				}
				
				if(countCollision == 0){
					alarmCountButtonCollision.setVisibility(View.INVISIBLE);
				}else{
					alarmCountButtonCollision.setVisibility(View.VISIBLE);
					alarmCountButtonCollision.setText("" + countCollision);
				}
				
				if(countLowVoltage == 0){
					alarmCountButtonLowVoltage.setVisibility(View.INVISIBLE);
				}else{
					alarmCountButtonLowVoltage.setVisibility(View.VISIBLE);
					alarmCountButtonLowVoltage.setText("" + countLowVoltage);
				}
				
				if(countInterrupt == 0){
					alarmCountButtonInterrupt.setVisibility(View.INVISIBLE);
				}else{
					alarmCountButtonInterrupt.setVisibility(View.VISIBLE);
					alarmCountButtonInterrupt.setText("" + countInterrupt);
				}
				
				if(countFence == 0){
					alarmCountButtonFence.setVisibility(View.INVISIBLE);
				}else{
					alarmCountButtonFence.setVisibility(View.VISIBLE);
					alarmCountButtonFence.setText("" + countFence);
				}
				
				if(countFire == 0){
					fireAlarmCountBtn.setVisibility(View.INVISIBLE);
				}else{
					fireAlarmCountBtn.setVisibility(View.VISIBLE);
					fireAlarmCountBtn.setText("" + countFire);
				}
				
				if(countSystemNews == 0){
					alarmCountButtonSystemNews.setVisibility(View.INVISIBLE);
				}else{
					alarmCountButtonSystemNews.setVisibility(View.VISIBLE);
					alarmCountButtonSystemNews.setText("" + countSystemNews);
				}
				
			}
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
}
