/*
 * Shows the settings screen, where rows open other screens, dial or chat with support, share the
 * app through WeChat or Yixin, or log out. Two check boxes store notification sound and vibration
 * in the inherited dpf preferences and rebuild JPush's default notification builder from both
 * flags. Row clicks are dispatched by view id in onClick. Each way out sets a result for the
 * caller: 1 for back, 8888 for logout, or RESULT_OK with an optional intent for change-user and
 * accepted account management. Taps on About Us are counted in a 500 ms window by a Timer whose
 * task hands off to a main-thread Handler.
 */
package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SystemSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Row views bound in initView; all but ll_clause route their clicks to this activity's
	 * onClick, and ll_clause opens the clause screen through its own listener.
	 */
	private LinearLayout userSettingLayout,helpLayout,feedbackLayout,accountManageLayout,serverLayout,qqKefu,ll_clause;
	private Button login_out_btn;
	private ImageView customerServiceLayout;
	private LinearLayout shareLayout,aboutUsLayout,carManageLayout,verHisLayout,bufangLayout;
	/**
	 * Rebuilt on every share tap, so each popup gets a fresh instance wired to itemsOnClick.
	 */
	private SelectPicPopupWindow sharePopupWindow;
	/**
	 * Description text sent with both the WeChat and the Yixin share messages.
	 */
	private String appDesc = "车管专家以OBD终端和智能手机为载体，针对政企单位车辆、运营车辆、执法车辆等客户需求，基于“云-管-端”设计理念，实现单位车辆日常运营情况掌控，满足安全运营、调度高效、监管到位、降低成本等业务运营管理要求。\n产品由示例科技有限公司提供技术支持，我们致力于成为中国交通行业信息化领域最佳平台服务运营商、最佳车载信息服务提供商、智能交通应用集成专家。";
	private IYXAPI yxAPI;
	private IWXAPI wxAPI;
	private CheckBox alarmSetSound,vibrateSet;
	/**
	 * Created in onCreate on the main thread, so messages posted from the Timer thread are handled
	 * where starting an activity is allowed.
	 */
	private Handler handler;
	private Timer delayTimer;
	private TimerTask task;
	/**
	 * Logout dialog and its inflated layout are created on the first logout tap and reused
	 * afterwards.
	 */
	private AlertDialog alertDialog;
    private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);
		yxAPI = YXAPIFactory.createYXAPI(this, "YOUR_YIXIN_APP_ID");
		yxAPI.registerApp();
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		wxAPI.registerApp("YOUR_WECHAT_APP_ID");
		// The logo is encoded once as full-quality PNG bytes; imageShow is only read later as the
		// Yixin thumbnail.
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.login_logo);
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG,100,bao);
		imageShow = bao.toByteArray();
		findViewById(R.id.toPre).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Result 1 is the plain-back result, the same one the hardware back key sets in
				// onKeyDown.
				setResult(1);
				finish();
			}
		});
		
		((TextView)findViewById(R.id.topTitle)).setText("系统设置");
		// initView sets the check boxes before initListener attaches their listeners, so the
		// stored state does not fire toasts or JPush calls on start.
		initView();
		initListener();
		// Runs only when a 500 ms delay passes with no further About Us tap; e.g. taps at 0, 300
		// and 600 ms give count 3 and About Us opens at 1100 ms, while a fourth tap at 900 ms
		// gives count 4 and nothing opens.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(count<=3){
					Intent aboutUsIntent = new Intent(mContext, AboutUsActivity.class);
					startActivity(aboutUsIntent);
				}
				delayTimer.cancel();
				// Resetting the count makes the next burst of taps start again from one.
				count = 0;
				super.handleMessage(msg);
			}
		};
	}
	
	private void initView(){
		userSettingLayout = (LinearLayout)findViewById(R.id.userSettingLayout);
		helpLayout = (LinearLayout)findViewById(R.id.helpLayout);
		aboutUsLayout = (LinearLayout)findViewById(R.id.aboutUsLayout);
		feedbackLayout = (LinearLayout)findViewById(R.id.feedbackLayout);
		shareLayout = (LinearLayout)findViewById(R.id.shareLayout);
		customerServiceLayout = (ImageView)findViewById(R.id.customerServiceLayout);
		accountManageLayout = (LinearLayout)findViewById(R.id.accountManageLayout);
		carManageLayout = (LinearLayout)findViewById(R.id.carManageLayout);
		bufangLayout = (LinearLayout)findViewById(R.id.bufangLayout);
		verHisLayout = (LinearLayout)findViewById(R.id.verHisLayout);
		serverLayout = (LinearLayout)findViewById(R.id.serverLayout);
		qqKefu = (LinearLayout)findViewById(R.id.qqKefu);
		ll_clause = (LinearLayout)findViewById(R.id.ll_clause);
		login_out_btn = (Button)findViewById(R.id.login_out_btn);
		alarmSetSound = (CheckBox)findViewById(R.id.alarmSet);
		vibrateSet = (CheckBox)findViewById(R.id.vibrateSet);
		// The check boxes mirror the stored notification flags each time the screen is created.
		if (dpf.getNotifySound()) {
			alarmSetSound.setChecked(true);
		} else {
			alarmSetSound.setChecked(false);
		}

		if(dpf.getNotifyVibrate()){
			vibrateSet.setChecked(true);
		}else{
			vibrateSet.setChecked(false);
		}
	}
	
	private void initListener(){
		userSettingLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		login_out_btn.setOnClickListener(this);
		accountManageLayout.setOnClickListener(this);
		bufangLayout.setOnClickListener(this);
		carManageLayout.setOnClickListener(this);
		verHisLayout.setOnClickListener(this);
		serverLayout.setOnClickListener(this);
		qqKefu.setOnClickListener(this);
		ll_clause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ClauseActivity.class);
				startActivity(intent);
			}
		});
		alarmSetSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle builds a new builder from both stored flags and installs it as the
				// JPush default, replacing the previous one.
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
				//点击通知后自动清除
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				// The preference is written first so the other flag can be read beside it; the
				// result is sound alone, vibrate alone, or both.
				if(isChecked){
					dpf.setNotifySound(true);
					if(dpf.getNotifyVibrate()){
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
					}else{
						builder.notificationDefaults = Notification.DEFAULT_SOUND;
					}
					// A zero-length silence window (0:00 to 0:00) lets notifications through.
					JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
					ToastUtil.showPrompt(mContext, "提醒声音开启");
				}else{
					dpf.setNotifySound(false);
					ToastUtil.showPrompt(mContext, "提醒声音关闭");
					if(dpf.getNotifyVibrate()){
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
					}else{
						// With both sound and vibration off, no defaults are assigned and the
						// silence window instead spans 0:00 to 23:59.
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 23, 59);
					}
				}
				JPushInterface.setDefaultPushNotificationBuilder(builder);
			}
		});
		vibrateSet.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the sound listener with the roles swapped; this builder gets no
				// notification flags.
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
				if(isChecked){
					dpf.setNotifyVibrate(true);
					if(dpf.getNotifySound()){
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
					}else{
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
					}
					// Turning vibration on always reopens notifications by clearing the silence
					// window.
					JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
					ToastUtil.showPrompt(mContext, "提醒震动开启");
				}else{
					dpf.setNotifyVibrate(false);
					if(dpf.getNotifySound()){
						builder.notificationDefaults = Notification.DEFAULT_SOUND;
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
					}else{
						// Both flags are now off, so the whole day from 0:00 to 23:59 is set as
						// silent.
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 23, 59);
					}
					ToastUtil.showPrompt(mContext, "提醒震动关闭");
				}
				JPushInterface.setDefaultPushNotificationBuilder(builder);
			}
		});
	}
	/**
	 * Time in milliseconds of the previous About Us tap, compared with the next tap against
	 * interval.
	 */
	private long firstTime = 0;
	/**
	 * Both the tap-grouping window and the Timer delay, in milliseconds.
	 */
	private long interval = 500;
	/**
	 * Number of About Us taps in the current burst, read and reset by handler.
	 */
	private int count = 0;
	
	/**
	 * Any pending task and timer are cancelled first, so only the most recent tap's 500 ms
	 * countdown can reach the handler.
	 */
	private void delay(){
		if (task != null) {
			task.cancel();
		}
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		delayTimer = new Timer();
		// The TimerTask runs on the Timer's own thread and only posts an empty message, leaving
		// the UI work to handler.
		delayTimer.schedule(task, interval);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.userSettingLayout:
			startActivity(new Intent(mContext, UserInfoActivity.class));
			break;
		case R.id.helpLayout:
			Intent intent = new Intent(mContext,NewbieGuideActivity.class);
			intent.putExtra("source", "SystemSettingActivity");
			startActivity(intent);
			break;
		case R.id.aboutUsLayout:
			long secondTime = System.currentTimeMillis();
			// A tap within 500 ms of the last one extends the burst; a slower tap starts a new
			// burst at one.
			if(secondTime-firstTime<=interval){
				count++;
			}else{
				count = 1;
			}
			delay();
			// The time is stored after delay() so the next tap is measured from this one.
			firstTime = secondTime;
			break;
		case R.id.feedbackLayout:
			// Visitors get a permission dialog here instead of the feedback screen.
			if(dpf.getIsVistor()){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("对不起,您没有查看该模块的权限").setPositiveButton("确定", null).show();
			}else{
				startActivity(new Intent(mContext, FeedBackActivity.class));
			}
			break;
		case R.id.shareLayout:
			sharePopupWindow = new SelectPicPopupWindow(SystemSettingActivity.this, itemsOnClick); 
			//显示窗口 
			sharePopupWindow.showAtLocation((View) SystemSettingActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置PopupWindow在界面中显示的位置
			break;
		case R.id.customerServiceLayout:
			customerPhone();
			break;
		case R.id.login_out_btn:
			// The dialog is built once from the logout_confirm layout; later taps just show it
			// again.
			if (alertDialog == null || view == null) {

                view = (View) ((LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.logout_confirm,
                        null);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext);
                builder.setView(view);
                alertDialog = builder.create();

            }
			alertDialog.show();
			// The option listeners are set again on every show, each replacing the previous one on
			// the same views.
			LinearLayout logout = (LinearLayout) view
					.findViewById(R.id.aaaa);
			LinearLayout changeuser = (LinearLayout) view
					.findViewById(R.id.bbbb);
			logout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// An empty alias and empty tag set clear the device's JPush alias and tags
					// before leaving with result 8888.
					Set<String> set = new HashSet<String>();
					JPushInterface.setAliasAndTags(mContext, "", set, null);
					setResult(8888);
					finish();
				}
			});
			changeuser.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Stored user, account and password are blanked before the shared loginOut
					// path, which then passes no intent.
					dpf.setLoginUser("");
					dpf.setLoginAccount("");
					dpf.setUserPwd("");
					loginOut(null);
				}
			});
			break;
		case R.id.accountManageLayout:
			// The visitor account cannot open account management.
			if(Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())){
				ToastUtil.showPrompt(mContext, "游客帐号,暂无操作权限!");
				return;
			}
			// The request code is matched in onActivityResult. RESULT_OK from that screen logs the user out.
			startActivityForResult(new Intent(mContext, AccountManagerActivity.class), Constants.FROM_SETTING_TO_ACCOUNT_MANAGE);
			break;
		case R.id.carManageLayout:
			Intent intent2 = new Intent(mContext,CarManagerListActivity.class);
			intent2.putExtra("from", Constants.SETTING_TO_MANAGER);
			startActivity(intent2);
			break;
		case R.id.bufangLayout:
			startActivity(new Intent(mContext, BufangActivity.class));
			break;
		case R.id.verHisLayout:
			startActivity(new Intent(mContext, VerHisActivity.class));
			break;
		case R.id.serverLayout:
			startActivity(new Intent(mContext, ServerOnLineActivity.class));
			break;
		case R.id.qqKefu:
			try {
				// Only opens the QQ chat link when the QQ package is installed; any exception from
				// starting it is caught and printed.
				if(isQQClientAvailable(mContext)){
		            startActivity(new Intent(Intent.ACTION_VIEW,   
		            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
				}else{
		            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("未安装QQ,请先下载安装！").setPositiveButton("确定", null).show();
					System.err.println("未安装QQ,请先下载安装！");	
				}
			} catch (Exception e) {
			System.err.println("e.getMessage()>>>>"+e.getMessage());
			}
			break;
		}
	}
	
	/**
	 * 判断手机中是否安装QQ
	 * @return 已安装则返回true，否则返回false
	 */
	public static boolean isQQClientAvailable(Context context) {
		// Scans all installed packages for the exact QQ package name, returning false when the
		// list is null or has no match.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
	    return false;
	}
	
	/**
	 * This returns RESULT_OK. The caller receives it both after change-user and after account
	 * management finishes with RESULT_OK, then with the Login intent that account management chose.
	 */
	private void loginOut(Intent login){
		// Clears the JPush alias and tags the same way as the logout option, then finishes.
		Set<String> set = new HashSet<String>();
		//传一个空的tagSet就清空了这个设置	
		JPushInterface.setAliasAndTags(mContext, "", set, null);
			setResult(RESULT_OK, login);
			finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the key-down of back is handled; it sets result 1 and consumes the event.
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	setResult(1);
			finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the account-management request is handled; any other request code is ignored.
		switch (requestCode) {
		case Constants.FROM_SETTING_TO_ACCOUNT_MANAGE:
			if(resultCode == Activity.RESULT_OK){
				loginOut(data);
			}
			break;
		}
	}
	
	/**
	 * Builds a send intent shown through a system chooser titled activityTitle, sharing subject
	 * and text, plus the file when imgPath is non-empty.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,String imgPath) {
		  
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			// The image is attached only when the path names an existing regular file.
			if (f.exists() && f.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(Intent.createChooser(intent, activityTitle));
		}
	/**
	 * PNG bytes of the logo, filled in onCreate.
	 */
	private byte[] imageShow = null;
	//为弹出窗口实现监听类 
	private OnClickListener  itemsOnClick = new OnClickListener(){ 
		public void onClick(View v) { 
			int id = v.getId();
			switch(id){
			case R.id.weixin:
				// openWXApp returns false when WeChat cannot be opened; the user then gets a toast
				// and the WeChat download page in a browser.
				if(wxAPI.openWXApp()==false){
					Toast.makeText(mContext, "未安装微信", Toast.LENGTH_LONG).show();
					Uri u = Uri.parse("http://weixin.qq.com/m");
	                Intent install = new Intent(Intent.ACTION_VIEW, u);
	                startActivity(install);
	        		}
				else{
					WXWebpageObject webpage = new WXWebpageObject("http://www.carmanage.example/share.html");
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "车管专家";
					msg.description = appDesc;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
 				    req.transaction = buildTransaction("webpage");
 				    req.message = msg;
 				    // WXSceneSession sends the web page to a chat, not to the moments feed.
 				    req.scene = SendMessageToWX.Req.WXSceneSession;
 				    wxAPI.sendReq(req);
	        		}
				break;
			case R.id.yixin:
				YXWebPageMessageData webPage = new YXWebPageMessageData("http://www.carmanage.example/share.html");
				YXMessage msg = new YXMessage();
				msg.messageData = webPage;
				msg.title ="车管专家";
				msg.description = appDesc;
				// Only the Yixin message carries the logo thumbnail.
				msg.thumbData = imageShow;
				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = 0;
				yxAPI.sendRequest(req);
				break;
				}
			}
			};

			/**
			 * Makes a transaction id from the type plus the current milliseconds, e.g. "webpage"
			 * and 123456 give "webpage123456"; a null type gives the milliseconds alone.
			 */
			private String buildTransaction(final String type) {
				return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
				}
			
				@Override
				public void onResume() {
					super.onResume();
				}
				
				@Override
				public void onPause() {
					super.onPause();
				}
				/**
				 * ACTION_DIAL opens the dialer with the support number filled in but does not
				 * place the call.
				 */
				private void customerPhone(){
					Uri u = Uri.parse("tel:4000000000");
		            Intent install = null;
		            install = new Intent(Intent.ACTION_DIAL, u);
		            startActivity(install);
				}
		
}
