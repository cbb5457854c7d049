/*
 * Shows a car-dispatch order so the driver can close it out: it loads the order from the
 * GetInformation service, lets the driver pick the route driven, then submits the actual times and
 * mileage and completes the workflow task. requestData fills the form and the image grid. The
 * route row opens a selection or trajectory screen, and its result (request code 688) fills
 * milsSum, realUseTime and useEndTime. Submit calls loading, which runs two chained posts on a
 * worker thread and reports back through loginHandler. Route screens open only after the order has
 * loaded, and submission needs their result, so bizDataOfCar is set by the time the second post
 * reads it.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDriverEndActivity extends BaseActivity {
	private EditText TimeStartTxt,TimeEndTxt,PlaceStart,admincarTxt,CarNameTxt,realUseCarTime,CarUserDepTxt,placeType;
	private TextView MileageTxt;
	private RelativeLayout routeLayout;//轨迹规划
	private Button ComitBtn;
	private MarqueeTextView CarUserTxt,CarUserInfoTxt,CarUserTelTxt,applyNameText,applyTelText;
	private GridView gv_images;
	private RelativeLayout rl_images;
	/**
	 * Every image name from the loaded order, passed whole to the big-image viewer so it can page
	 * from the tapped position.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	

	
	private String bizeid;
	private String taskid;
	private String processid;
	private BizDataOfCar bizDataOfCar;
	/**
	 * Set only by onActivityResult; loading refuses to submit while it is null or empty.
	 */
	private String milsSum;
	/**
	 * Raw times returned by the route screen, sent unchanged in the update request and shown
	 * reformatted in realUseCarTime.
	 */
	protected String realUseTime,useEndTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_end);
		bizeid = getIntent().getStringExtra("BizId");
		taskid = getIntent().getStringExtra("TaskId");
		processid = getIntent().getStringExtra("ProcessId");
		
		initView();
	}
	
	private void initView(){
		ComitBtn = (Button) findViewById(R.id.confirmbtn);
		// Users with the "leader" role can view the order but get no submit button.
		if("leader".equals(applica.getLoginUser().getRoleCode())){
			ComitBtn.setVisibility(View.GONE);
		}
		
		TimeStartTxt = (EditText) findViewById(R.id.admincaredit);
		TimeEndTxt = (EditText) findViewById(R.id.admincaredit2);
		PlaceStart = (EditText) findViewById(R.id.startplaceedit);
		CarUserTxt = (MarqueeTextView) findViewById(R.id.caruseredit);
		CarUserInfoTxt = (MarqueeTextView) findViewById(R.id.caruserinfo);
		CarUserDepTxt = (EditText) findViewById(R.id.caruserdep);
		admincarTxt = (EditText) findViewById(R.id.agreetxt);
		CarNameTxt = (EditText) findViewById(R.id.carselect);
		realUseCarTime = (EditText) findViewById(R.id.realUseCarTime);
		applyNameText = (MarqueeTextView) findViewById(R.id.applyNameText);
		CarUserTelTxt = (MarqueeTextView) findViewById(R.id.carusertel);
		applyTelText = (MarqueeTextView) findViewById(R.id.applyTelText);
		MileageTxt = (TextView) findViewById(R.id.mileageedit);
		placeType = (EditText) findViewById(R.id.placeType);
		
		routeLayout = (RelativeLayout) findViewById(R.id.routeLayout);
		routeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The route screens need the car id, so they stay closed until requestData has
				// filled bizDataOfCar.
				if(bizDataOfCar == null || StringUtils.isNullString(bizDataOfCar.getCarId())){
					Toast.makeText(mContext, "派单信息加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// When Isobd is "1" the driver chooses from recorded trips for this order, so
				// BizId is passed too. Otherwise only the car's trajectory is shown. Both screens
				// use request code 688, which onActivityResult checks.
				if("1".equals(bizDataOfCar.getIsobd())){
					//选择行程
					Intent intent = new Intent(mContext, DriverEndSelectActivity.class);
					intent.putExtra("BizId", bizeid);
					intent.putExtra("CarId", bizDataOfCar.getCarId());
					startActivityForResult(intent, 688);
				}else{
					//显示轨迹路线
					Intent intent = new Intent(mContext, DriverEndTrajectoryActivity.class);
					intent.putExtra("CarId", bizDataOfCar.getCarId());
					startActivityForResult(intent, 688);
				}
				
			}
		});
		
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OrderDriverEndActivity.this.finish();
			}
		});
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("司机完成用车");
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("流 水");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CarOrderFlowActivity.class);
				intent.putExtra("ProcessId", processid);
				startActivity(intent);
			}
		});
		Bundle b=getIntent().getExtras();
		if(!b.getString("BizId").equals(null)){
			bizeid = b.getString("BizId"); 
		}
		
		// Tapping either phone number opens the dialer with it prefilled; an empty number does
		// nothing.
		CarUserTelTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = CarUserTelTxt.getText().toString();
				if(!StringUtils.isNullString(tel)){
					Uri phoneNumber = Uri.parse("tel:"+tel);
					Intent intent = new Intent(Intent.ACTION_DIAL,phoneNumber);
					startActivity(intent);
				}
				
			}
		});

		applyTelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = applyTelText.getText().toString();
				if (!StringUtils.isNullString(tel)) {
					Uri phoneNumber = Uri.parse("tel:" + tel);
					Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
					startActivity(intent);
				}
			}
		});
		
		ComitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once to stop a second submit while the posts run; loginHandler
				// enables it again on each failure message.
				ComitBtn.setClickable(false);
				loading();
			}
		});
		
		
		gv_images = (GridView)findViewById(R.id.gv_images);
		rl_images = (RelativeLayout)findViewById(R.id.rl_images);
		gv_images.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, BigImageActivity.class);
				// Sends the full name list rather than the adapter's copy, so the viewer sees all
				// images.
				intent.putExtra("images", list);
				intent.putExtra("position", position);
				startActivity(intent);
			}
			
		});
		//加载预约用车信息
		requestData();
	}
	
	private void requestData(){
		getLoadingProgressDialog().setLoadingText("数据加载中...");
		 getLoadingProgressDialog().show();
		IHashMap map = new IHashMap();
		// Queries the order by BizId; the response is parsed on the main thread by the listener
		// below.
		map.setReqData("{\"Info\": [{\"MethodName\":\"QueryBizDataOfCar\",\"BizId\":\""+bizeid+"\"}]}");
		IHashMapRequest req = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation",map,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				getLoadingProgressDialog().dismiss();
				try{
					JSONObject jsonObject = new JSONObject(response);
					// resultCode "100" is the service's success value here; any other value shows
					// a server error toast.
					if (((String) jsonObject.opt("resultCode")).equals("100")) {
						Gson gson = applica.getGson();
						// The whole response object is mapped onto BizDataOfCar, so its field
						// names must match the response keys.
						bizDataOfCar =  gson.fromJson(jsonObject.toString(), BizDataOfCar.class);
						TimeStartTxt.setText(bizDataOfCar.getPreUseTime());
						TimeEndTxt.setText(bizDataOfCar.getPreReturnTime());
						PlaceStart.setText(bizDataOfCar.getStartPlace()+" 至 "+bizDataOfCar.getToPlace());
						if("1".equals(bizDataOfCar.getPlaceType())){//1  市外 2市内
							placeType.setText("市外");
						}else{
							placeType.setText("市内");
						}
						
						CarNameTxt.setText(bizDataOfCar.getCarNo());
						CarUserDepTxt.setText(bizDataOfCar.getDeptName());
						CarUserInfoTxt.setText(bizDataOfCar.getUseReason());
						CarUserTxt.setText(bizDataOfCar.getUserName());
						CarUserTelTxt.setText(bizDataOfCar.getUserMobile());
						applyNameText.setText(bizDataOfCar.getApplyName());
						applyTelText.setText(bizDataOfCar.getApplyMobile());
						
						CarUserTelTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
						applyTelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
						
						//加载图片
						if(TextUtils.isEmpty(bizDataOfCar.getImageName())){
							rl_images.setVisibility(View.GONE);
						}else{
							rl_images.setVisibility(View.VISIBLE);
							// The comma-separated image names become the grid's items. Example:
							// "a.jpg,b.jpg" gives two cells and two entries in list.
							List<String> imagelist = Arrays.asList(bizDataOfCar.getImageName().split(","));
							for (int i = 0; i < imagelist.size(); i++) {
								list.add(imagelist.get(i));
							}
							ImageAdapter adapter = new ImageAdapter(mContext, imagelist);
							gv_images.setAdapter(adapter);
							// Fixes the grid's height to fit all rows, so the grid does not need
							// to scroll on its own inside the page.
							setListViewHeightBasedOnChildren(gv_images);
						}

					}
					else{
						ToastUtil.showPrompt(mContext,"服务端出错");
					}
				}catch(JSONException ex){
					ToastUtil.showPrompt(mContext,"出错");
				}
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				getLoadingProgressDialog().dismiss();
				ToastUtil.showPrompt(mContext,"请检查您的网络");
			}
		});
		req.setShouldCache(false);
		applica.getQueue().add(req);
		
	}
	
	/**
	 * Sums one measured cell height per row, plus 15 px spacing per row, and sets that as the grid
	 * height with 10 px margins on each side.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// 每行4个，按行累加高度
		for (int i = 0; i < listAdapter.getCount(); i+=4) {
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight()+15;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// The cast needs the grid's layout params to be margin params, as they are for children of
		// the usual layout containers.
		MarginLayoutParams mp = (MarginLayoutParams) params;
		mp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);
        // Only the route screens' request code with result code 1 counts; cancelling or any other
        // result leaves earlier values in place.
        if(requestCode == 688 && resultCode == 1){
            if(data != null){
				milsSum = data.getStringExtra("milsSum");
				realUseTime = data.getStringExtra("realUseTime");
				useEndTime = data.getStringExtra("useEndTime");
				// Converts both times from "yyyy/M/dd HH:mm:ss" to "MM-dd HH:mm" for display only;
				// the raw strings are what get submitted.
				realUseCarTime.setText(TimeUtil.getStringByString(realUseTime,"yyyy/M/dd HH:mm:ss","MM-dd HH:mm")+" 到 "+TimeUtil.getStringByString(useEndTime,"yyyy/M/dd HH:mm:ss","MM-dd HH:mm"));
				MileageTxt.setText(milsSum+"公里");
            }
    	 }
    } 



	
	
	/**
	 * Submits in two steps: first it updates the order with the actual times and mileage, then it
	 * completes the workflow task. Each outcome becomes a message code that loginHandler turns
	 * into UI feedback.
	 */
	private void loading() {
		// A route must have been chosen first, since the mileage and times come only from the
		// route screen's result.
		if(StringUtils.isNullString(milsSum)){
			ToastUtil.showPrompt(mContext, "请选择行驶轨迹");
			return;
		}
		if (NetCheck.checkNetWorkStatus(mContext)) {
			getLoadingProgressDialog().setLoadingText("确认提交中...");
			getLoadingProgressDialog().show();
			// The posts run off the main thread; results reach the UI only through loginHandler
			// messages.
			new Thread() {
				public void run() {
					try {
						// 更新实际用车时间和里程
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						params.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"UpdateBizDataOfCar\",\"BizId\":\""+bizeid+"\",\"RealUseTime\":\""+realUseTime+"\",\"UseEndTime\":\""+useEndTime+"\",\"Mileage\":\""+milsSum+"\"}]}"));
						String result = InitData.postData2("http://service.example:8091/Service.asmx/GetInformation", params);
						JSONObject jsonObject = new JSONObject(result);
						// The task is completed only after the update succeeds. A failure at
						// either step sends 10001, and an exception, such as a response that is
						// not JSON, sends 10002.
						if (jsonObject.optString("resultCode").equals("100")) {
							//完成审批
							String admincarTxtString = admincarTxt.getText().toString();
							// The approval comment falls back to "提交" when the field is left
							// empty.
							if("".equals(admincarTxtString))admincarTxtString = "提交";
							params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("username", ""));
							params.add(new BasicNameValuePair("password", ""));
							// The comment text goes through JSONObject.quote, which wraps and
							// escapes it, so quotes in the user's text keep the request valid
							// JSON. Processor is the applicant id from the loaded order.
							params.add(new BasicNameValuePair("reqData", "{\"Info\":[{\"MethodName\":\"CompleteTask\",\"CompleteType\":\"pass\",\"ProcessId\":\""+processid+"\",\"TaskId\":\""+taskid+"\",\"Processor\":\""+bizDataOfCar.getApplyId()+"\",\"Comments\":"+JSONObject.quote(admincarTxtString)+"}]}"));
							
							String result2 = InitData.postData2("http://service.example:8091/Service.asmx/GetInformation", params);
							JSONObject jsonObject2 = new JSONObject(result2);
							if("100".equals((String) jsonObject2.opt("resultCode"))){
								Message msg = new Message();
								msg.what = 10003;
								loginHandler.sendMessage(msg);
							}
							else{
								Message	msg = new Message();
								msg.what = 10001;
								loginHandler.sendMessage(msg);
							}

						} else {
							Message	msg = new Message();
							msg.what = 10001;
							loginHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// 服务端异常
						Message msg = new Message();
						msg.what = 10002;
						loginHandler.sendMessage(msg);
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			// 网络未打开异常
			Message msg = new Message();
			msg.what = 10000;
			loginHandler.sendMessage(msg);
		}
	}

	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views. Message codes:
	 * 10003 means both posts succeeded, 10000 no network, 10001 the server returned a non-success
	 * code, and 10002 an exception.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed for every code, because each path through loading that sends a message
			// also shows the dialog first.
			getLoadingProgressDialog().dismiss();
			if (msg.what == 10003) {
				ToastUtil.showPrompt(mContext,"提交成功");
				Intent i = new Intent();
				// Returns result code 20 so the calling screen can tell that the order was
				// completed.
				setResult(20, i);
				OrderDriverEndActivity.this.finish();
			}
			else if (msg.what == 10000) {
				ToastUtil.showPrompt(mContext,"请检查网络设置");
				ComitBtn.setClickable(true);
			} else if (msg.what == 10001) {
				ToastUtil.showPrompt(mContext,"服务端返回错误");
				ComitBtn.setClickable(true);
			} else if (msg.what == 10002) {
				ToastUtil.showPrompt(mContext,"发生错误");
				ComitBtn.setClickable(true);
			}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Feeds the image grid from a list of image file names, recycling cell views through
	 * ViewHolder.
	 */
	public class ImageAdapter extends BaseAdapter {  

	    private LayoutInflater inflater;  
	    private List<String> imageList;  
	     
	    public ImageAdapter(Context ctx, List<String> imageList) {  
	        super();  
	        this.inflater=LayoutInflater.from(ctx);  
	        this.imageList=imageList;  
	    }  
	      
	    @Override  
	    public int getCount() {  
	        return imageList.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        return imageList.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHolder viewHolder = null;  
	          
	        // A new cell is inflated only when there is no recycled view; otherwise the cached
	        // ImageView is taken from the tag.
	        if (convertView == null) {  
	              
	            //convertView创建  
	            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);  
	            //viewHolder创建及初始化  
	            viewHolder=new ViewHolder();  
	            viewHolder.image= (ImageView)convertView.findViewById(R.id.item_grida_image);  
	            convertView.setTag(viewHolder);
	        } else {  
	            viewHolder=(ViewHolder)convertView.getTag();  
	        }  
	              
	        // Each image URL is built from the logged-in user's company id and the image name. The
	        // listener sets the bitmap on the view that finishes loading.
	        ImageLoader.getInstance().displayImage("http://service.example:8091/images/"+applica.getLoginUser().getCompanyId()+"/" + imageList.get(position),viewHolder.image,new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					((ImageView)view).setImageBitmap(loadedImage);
				}  
	        });  
	      
	        return convertView;  
	    }  
	  
	    public class ViewHolder{  
	        public ImageView image;  
	    }  
	}		
}
