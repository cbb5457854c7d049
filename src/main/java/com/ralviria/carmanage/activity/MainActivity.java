/*
 * Home screen: menu tiles that open feature screens, a badge with the pending task count, a banner
 * about unbound cars, the app update flow and double-back-to-exit. onCreate wires the views,
 * creates the static handler that shows the banner, clears the launcher badge and the stored
 * notice count, and starts an update check whose callback drives the dialogs. onResume reloads the
 * task badge and account name each time the screen returns. The result from the settings screen
 * decides whether to reopen a login screen or just close.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.data.UpdateManager;
import com.ralviria.carmanage.domain.TaskCountDomain;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.shortcutbadger.ShortcutBadger;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static so that other code can send what==1 to show the unbound-car banner; it is replaced on
	 * each onCreate.
	 */
	public static Handler handler;
	private Button affairsCountBtn;
	
	private TextView txtDesc;
	private RelativeLayout layoutDesc;
	private ImageView imgDelete;
	
	private TextView accountNameTV;
	private UpdateManager updateMan;
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;
	private int from;
	/**
	 * Created only when the user accepts an update, which is why the download callbacks check it
	 * for null.
	 */
	private ProgressDialog updateProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Views are looked up before the handler is created, so txtDesc and layoutDesc are already
		// set when a message arrives.
		initEvents();
		
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what==1 is handled; it slides the banner in over 500 ms.
				if(msg.what==1)
				{
					txtDesc.setText("有车辆未绑定,绑定车辆信息有助于车管专家更好的为您服务!");
					Animation anim=AnimationUtils.loadAnimation(mContext,R.anim.navigation_popup_enter);
					anim.setDuration(500);
					layoutDesc.startAnimation(anim);
					layoutDesc.setVisibility(View.VISIBLE);
				}
			}
		};
		
		ShortcutBadger.removeCount(this);
		
		dpf.setNoticeNum(0);

		// appUpdateCb is an instance field initialiser, so it is already set when onCreate passes
		// it here.
		updateMan = new UpdateManager(mContext, appUpdateCb);
		updateMan.checkUpdate();
	}

	/**
	 * 版本检查：有新版本时询问是否更新，下载时显示进度，下载完成后安装；没有新版本时提示
	 */
	private UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback()
	{
		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence versionName, CharSequence updateInfo)
		{
			// When there is no update, a toast says so on every check, including this automatic
			// one at startup.
			if(!hasUpdate)
			{
				ToastUtil.showPrompt(mContext, "已是最新版本");
				return;
			}
			new AlertDialog.Builder(mContext).setTitle(R.string.dialog_update_title)
				.setMessage(getString(R.string.dialog_update_msg) + versionName + getString(R.string.dialog_update_msg2) + "\n" + updateInfo)
				.setPositiveButton(R.string.dialog_update_btnupdate, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The dialog is built on accept with max 100, and downloadProgressChanged
						// feeds it values against that scale.
						updateProgressDialog = new ProgressDialog(mContext);
						updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						updateProgressDialog.setMessage("正在下载...");
						updateProgressDialog.setMax(100);
						updateProgressDialog.setCancelable(false);
						updateProgressDialog.show();
						updateMan.downloadPackage(mContext);
					}
				})
				.setNegativeButton(R.string.dialog_update_btnnext, null).show();
		}

		@Override
		public void downloadProgressChanged(int progress)
		{
			// Progress reported before the dialog exists, or after it closes, is ignored.
			if(updateProgressDialog != null && updateProgressDialog.isShowing())
			{
				updateProgressDialog.setProgress(progress);
			}
		}

		@Override
		public void downloadCompleted(Boolean success, CharSequence result)
		{
			if(updateProgressDialog != null)
			{
				updateProgressDialog.dismiss();
			}
			// On success, update() runs after the progress dialog is dismissed; on failure the
			// result text is shown.
			if(success)
			{
				updateMan.update();
			}
			else
			{
				ToastUtil.showPrompt(mContext, "下载失败：" + result);
			}
		}

		@Override
		public void downloadCanceled()
		{
		}
	};
	
	private void initEvents()
	{
		layoutDesc=(RelativeLayout)findViewById(R.id.layoutDesc);
		imgDelete=(ImageView)findViewById(R.id.imgDelete);
		txtDesc=(TextView)findViewById(R.id.txtDesc);
		
		accountNameTV = (TextView) this.findViewById(R.id.accountNameTV);
		affairsCountBtn = (Button) this.findViewById(R.id.affairsCountBtn);

		this.findViewById(R.id.qycl).setOnClickListener(this);
		this.findViewById(R.id.searchcarlayout).setOnClickListener(this);
		this.findViewById(R.id.caradminlayout).setOnClickListener(this);
		this.findViewById(R.id.statisticsLayout).setOnClickListener(this);
		this.findViewById(R.id.news).setOnClickListener(this);
		this.findViewById(R.id.setting).setOnClickListener(this);
		
		imgDelete.setOnClickListener(this);
		txtDesc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.qycl:	
				checkCarCount();
				
				break;
			case R.id.searchcarlayout:	
				
				startActivity(new Intent(mContext,CarSearchActivity.class));
				break;
			case R.id.caradminlayout:
				
				startActivity(new Intent(mContext,AffairsManageActivity.class));
				break;
				
			case R.id.statisticsLayout:
				// The "employee" role is refused here; return leaves onClick before the screen is
				// opened.
				if("employee".equals(applica.getLoginUser().getRoleCode())){
					ToastUtil.showPrompt(mContext, "对不起,您没有查看该模块的权限");
					return;
				}
				startActivity(new Intent(mContext,CarStatisticsFragmentActivity.class));
				break;
			case R.id.news:
				
				startActivity(new Intent(mContext,AlarmTypesActivity.class));
				break;	
			case R.id.setting:	
				
				// The request code comes back in onActivityResult, which uses the result to
				// relaunch login or close.
				startActivityForResult(new Intent(mContext,SystemSettingActivity.class),Constants.FROM_MAIN_TO_SETTING);
				
				break;
			case R.id.imgDelete:
				layoutDesc.setVisibility(View.GONE);
				break;
			case R.id.txtDesc:
				Intent intent=new Intent(mContext,UnbindCarListActivity.class);
				// Tells the unbound-car list it was opened with SETTING_TO_MANAGER.
				intent.putExtra("from", Constants.SETTING_TO_MANAGER);
				startActivity(intent);
				break;
			
				
            default:
                   break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		if(requestCode==Constants.FROM_MAIN_TO_SETTING)
		{
			// -1 is Activity.RESULT_OK: the returned intent (a login screen with the account
			// filled in) is started, or a plain Login if none came back; 8888 only closes this
			// screen.
			if(resultCode==-1)
			{
				// 帐号管理切换帐号时带回要打开的登录页（预填帐号）
				startActivity(data != null ? data : new Intent(mContext,Login.class));
				finish();
			}else if(resultCode==8888){
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
		{
			// Press at t=0 shows the prompt and stores the time; a second press by t=2000 ms
			// exits, while a press at t=2500 ms prompts again and resets the time.
			if((System.currentTimeMillis()-exitTime)>2000)
			{	
				ToastUtil.showPrompt(mContext,"再按一次退出程序");
				
				exitTime=System.currentTimeMillis();
			} else {
				
				finish();
				System.exit(0);
			}
			
			// Returning true consumes the back press, so the default finish does not run on the
			// first press.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Asks the server whether the user has assigned cars: HasCar "0" shows a toast, any other
	 * value opens the car map, and a code other than "100" just closes the dialog.
	 */
	private void checkCarCount(){
		
		this.getLoadingProgressDialog().setLoadingText("加载中...");
		progressDialog.show();
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{" +
			"\"Info\": [{" +
				"\"MethodName\":\"QueryUserCar\","+
				"\"UserId\":\""+applica.getLoginUser().getUserId()+"\""+
		     "}]"+"}");
		
	IHashMapRequest req=new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					
					JSONObject json=new JSONObject(arg0);
					String resultCode=json.optString("resultCode");
					if("100".equals(resultCode)){
						
						String count =json.optString("HasCar");
						if("0".equals(count)){
						 
							ToastUtil.showPrompt(mContext, "管理员未为您分配车辆");
							
						} else {
							
							startActivity(new Intent(mContext,MyCarMapActivity.class));
						}
					}
					
					// The dialog is dismissed on every parsed reply; parse errors dismiss it and
					// toast, and network errors dismiss it silently.
					progressDialog.dismiss();

				} catch (Exception e) {

				   progressDialog.dismiss();
				   ToastUtil.showPrompt(mContext, "数据解析失败，请稍后重试");

				}
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				   progressDialog.dismiss();
			}
		});
		req.setShouldCache(false);
		applica.getQueue().add(req);
	}
	
	/**
	 * 加载任务统计
	 */
	private void loadTaskCount(){
		
		IHashMap iHashMap=new IHashMap();
		iHashMap.setReqData("{"+
				"\"Info\":[{" +
				"\"MethodName\":\"GetTaskCount\","+
				"\"UserId\":\""+this.applica.getLoginUser().getUserId()+"\""+
				"}]"+
				"}");
		
		IHashMapRequest req=new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation",iHashMap,new Response.Listener<String>()
		{
			 @Override
			 public void onResponse(String arg0)
			 {
					 TaskCountDomain task=applica.getGson().fromJson(arg0,TaskCountDomain.class);
					 if("100".equals(task.getResultCode()))
					 {
						 String taskToDoCount=task.getTaskToDoCount();
						 String taskDoingCount=task.getTaskDoingCount();
						 //待办任务+进行中任务
						 int taskCount=Integer.parseInt(taskToDoCount)+Integer.parseInt(taskDoingCount);
						 if(taskCount>0)
						 {
							 affairsCountBtn.setVisibility(View.VISIBLE);
							 affairsCountBtn.setText(taskCount+"");
						 }else{
							 affairsCountBtn.setVisibility(View.INVISIBLE);
							 affairsCountBtn.setText("");
						 }
					 }
					 else  
					 {
						 // A failed result code or a network error hides the badge and clears its
						 // text.
						 affairsCountBtn.setVisibility(View.INVISIBLE);
						 affairsCountBtn.setText("");	
					 }	
			}},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError arg0) 
				{
					affairsCountBtn.setVisibility(View.INVISIBLE);
					affairsCountBtn.setText("");	
				}
			});
		
		req.setShouldCache(false);
		applica.getQueue().add(req);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it rather than the one that first
		// started the activity.
		setIntent(intent);
		from=getIntent().getIntExtra("from", 0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		loadTaskCount();
		// Refreshed on every resume, so a change of account made elsewhere appears when the user
		// returns.
		accountNameTV.setText(this.applica.getLoginUser().getUserName());
	}
}
