/*
 * Shows one car-use application to the assigned driver, who either confirms the trip or sends it
 * back, and then returns a result to the screen that opened it. onCreate reads the business, task
 * and process ids from the launching intent, builds the views, then queryBizData fetches the
 * application on a worker thread and hands it to queryBizDataHandler to fill the fields and the
 * image grid. The confirm and back buttons run loading and loading2, which post a CompleteTask
 * request with a pass or back type. Their outcomes go through loginHandler, which either finishes
 * with result code 20 or re-enables the buttons.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastHandler;
import com.ralviria.carmanage.view.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderDriverStartActivity extends BaseActivity {
	/**
	 * Filled by the query thread and read only by queryBizDataHandler after it gets code 264, so
	 * its fields are set before the UI uses them.
	 */
	private BizDataOfCar bizDataOfCar;
	private Button ComitBtn;
	private Button BackBtn;
	/**
	 * Ids from the launching intent: bizeid selects the application to load, while taskid and
	 * processid name the workflow step that CompleteTask closes; processid is also passed to the
	 * flow screen.
	 */
	private String bizeid;
	private String taskid;
	private String processid;
	private EditText TimeStartTxt;
	private EditText TimeEndTxt;
	private EditText PlaceStart;
	private EditText CarNameTxt;
	private EditText placeType;
	private MarqueeTextView applyNameText;
	private MarqueeTextView applyPhoneText;
	private MarqueeTextView CarUserTxt;
	private MarqueeTextView CarUserInfoTxt;
	private EditText CarUserDepTxt;
	private MarqueeTextView CarUserTelTxt;
	private EditText remarksEditText;
	private ToastHandler toastHandler;
	private GridView gv_images;
	private RelativeLayout rl_images;
	/**
	 * Image names collected from the loaded application and passed whole to BigImageActivity, so a
	 * tap on grid position N opens the viewer at the matching entry.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_start);
		Intent intent = getIntent();
		bizeid = intent.getStringExtra("BizId");
		taskid = intent.getStringExtra("TaskId");
		processid = intent.getStringExtra("ProcessId");
		initView();
		queryBizData();
	}

	private void initView() {
		toastHandler = new ToastHandler(mContext);
		ComitBtn = (Button) findViewById(R.id.confirmbtn);
		TimeStartTxt = (EditText) findViewById(R.id.admincaredit);
		TimeEndTxt = (EditText) findViewById(R.id.admincaredit2);
		PlaceStart = (EditText) findViewById(R.id.startplaceedit);
		CarUserTxt = (MarqueeTextView) findViewById(R.id.caruseredit);
		CarUserInfoTxt = (MarqueeTextView) findViewById(R.id.caruserinfo);
		CarUserDepTxt = (EditText) findViewById(R.id.caruserdep);
		remarksEditText = (EditText) findViewById(R.id.remarks);
		CarNameTxt = (EditText) findViewById(R.id.carselect);
		placeType = (EditText) findViewById(R.id.placeType);
		applyNameText = (MarqueeTextView) findViewById(R.id.applyNameText);
		CarUserTelTxt = (MarqueeTextView) findViewById(R.id.carusertel);
		applyPhoneText = (MarqueeTextView) findViewById(R.id.applyPhoneText);
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderDriverStartActivity.this.finish();
			}
		});
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("司机确认用车");
		BackBtn = (Button) findViewById(R.id.backbtn);
		// Users with role code "leader" get a read-only view: both action buttons are removed, so
		// loading and loading2 can never run for them.
		if("leader".equals(applica.getLoginUser().getRoleCode())){
			ComitBtn.setVisibility(View.GONE);
			BackBtn.setVisibility(View.GONE);
		}
		
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("流 水");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CarOrderFlowActivity.class);
				intent.putExtra("ProcessId", processid);
				OrderDriverStartActivity.this.startActivity(intent);
			}
		});
		// Tapping a phone number opens the dialer with it prefilled rather than placing the call;
		// an empty field does nothing.
		CarUserTelTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tel = CarUserTelTxt.getText().toString();
				if (!StringUtils.isNullString(tel)) {
					Uri uri = Uri.parse("tel:" + tel);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
			}
		});
		
		applyPhoneText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tel = applyPhoneText.getText().toString();
				if (!StringUtils.isNullString(tel)) {
					Uri uri = Uri.parse("tel:" + tel);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
			}
		});
		ComitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buttons are disabled before the request starts so a second tap cannot send a
				// duplicate completion; loginHandler turns them back on for every outcome except
				// success, which finishes the activity instead.
				clickSwitch(false);
				loading();
			}
		});
		BackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickSwitch(false);
				loading2();
			}
		});
		gv_images = (GridView) findViewById(R.id.gv_images);
		rl_images = (RelativeLayout) findViewById(R.id.rl_images);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, BigImageActivity.class);
				intent.putExtra("images", list);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	private void clickSwitch(boolean enable) {
		ComitBtn.setClickable(enable);
		BackBtn.setClickable(enable);
	}

	/**
	 * Escapes a value for use inside an already-quoted JSON string: JSONObject.quote adds the
	 * escapes plus surrounding quotes, and the substring strips those quotes. For example a"b
	 * becomes "a\"b" and then a\"b. A null value becomes the text null through String.valueOf.
	 */
	private static String escapeJson(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Runs on the main thread. Code 264 means the query thread parsed a successful reply into
	 * bizDataOfCar. Any other code, such as 260 for a non-100 result or 1024 for an exception, is
	 * only shown as a toast. The progress dialog is dismissed first in every case.
	 */
	private Handler queryBizDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			getLoadingProgressDialog().dismiss();
			if (msg.what == 264) {
				if (!StringUtils.isNullString(bizDataOfCar.getPreUseTime())) {
					// Shows each time without its first five characters. A value shorter than five
					// characters would make substring throw.
					TimeStartTxt.setText(bizDataOfCar.getPreUseTime().substring(5, bizDataOfCar.getPreUseTime().length()));
				}
				if (!StringUtils.isNullString(bizDataOfCar.getPreReturnTime())) {
					TimeEndTxt.setText(bizDataOfCar.getPreReturnTime().substring(5, bizDataOfCar.getPreReturnTime().length()));
				}
				PlaceStart.setText(bizDataOfCar.getStartPlace() + " 至 " + bizDataOfCar.getToPlace());
				// Place type "1" is shown as one label; every other value, including null, falls
				// through to the other label.
				if ("1".equals(bizDataOfCar.getPlaceType())) {
					placeType.setText("市外");
				} else {
					placeType.setText("市内");
				}
				CarUserTxt.setText(bizDataOfCar.getUserName());
				CarUserDepTxt.setText(bizDataOfCar.getDeptName());
				CarUserInfoTxt.setText(bizDataOfCar.getUseReason());
				CarUserTelTxt.setText(bizDataOfCar.getUserMobile());
				CarNameTxt.setText(bizDataOfCar.getCarNo());
				applyNameText.setText(bizDataOfCar.getApplyName());
				applyPhoneText.setText(bizDataOfCar.getApplyMobile());
				
				// Underlining the two numbers marks them as tappable, matching the dial listeners
				// set in initView.
				CarUserTelTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				applyPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				
				if (TextUtils.isEmpty(bizDataOfCar.getImageName())) {
					rl_images.setVisibility(View.GONE);
				} else {
					rl_images.setVisibility(View.VISIBLE);
					// The image field is a comma-separated list of names, so "a.jpg,b.jpg" gives
					// two grid cells and two entries appended to list.
					List<String> imageList = Arrays.asList(bizDataOfCar.getImageName().split(","));
					for (int i = 0; i < imageList.size(); i++) {
						list.add(imageList.get(i));
					}
					ImageAdapter imageAdapter = new ImageAdapter(mContext, imageList);
					gv_images.setAdapter(imageAdapter);
					// The grid gets an explicit height after its adapter is set, because the
					// helper measures through the adapter and returns early without one.
					setListViewHeightBasedOnChildren(gv_images);
				}
			} else {
				toastHandler.toastShow(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	public void queryBizData() {
		// Without a network connection nothing is requested and no message is sent, so the fields
		// just stay empty.
		if (NetCheck.checkNetWorkStatus(mContext)) {
			getLoadingProgressDialog().setLoadingText("申请单获取中...");
			getLoadingProgressDialog().show();
			new Thread() {
				public void run() {
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("username", ""));
						nameValuePairs.add(new BasicNameValuePair("password", ""));
						StringBuilder reqData = new StringBuilder();
						reqData.append("{");
						reqData.append("\"Info\": [");
						reqData.append("{\"MethodName\":\"QueryBizDataOfCar\",");
						reqData.append("\"BizId\":\"");
						reqData.append(escapeJson(bizeid));
						reqData.append("\"}");
						reqData.append("]}");
						nameValuePairs.add(new BasicNameValuePair("reqData", reqData.toString()));
						// The request carries the JSON text as the reqData form field. Only a
						// resultCode of "100" counts as success, and the whole reply is then
						// mapped onto BizDataOfCar by Gson.
						String result = InitData.postData2("http://app.fleet-service.example:8091/Service.asmx/GetInformation", nameValuePairs);
						JSONObject jsonObject = new JSONObject(result);
						String toltal = jsonObject.optString("resultCode");
						if (toltal.equals("100")) {
							bizDataOfCar = applica.getGson().fromJson(jsonObject.toString(), BizDataOfCar.class);
							Message msg = new Message();
							msg.what = 264;
							queryBizDataHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 260;
							queryBizDataHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = 1024;
						queryBizDataHandler.sendMessage(msg);
						e.printStackTrace();
					}

				}
			}.start();
		}
	}

	/**
	 * Receives results from both completion threads. Code 257 is sent first by each thread and is
	 * ignored. Code 262 (resultCode "100") sets result 20 and closes the screen. Codes 263, 1024
	 * and 1028, and any other code, show a toast and re-enable the buttons.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 257) {
				if (msg.what == 262) {
					toastHandler.toastShow(msg.what);
					Intent intent = new Intent();
					setResult(20, intent);
					finish();
				} else if (msg.what == 263) {
					toastHandler.toastShow(msg.what);
					clickSwitch(true);
				} else if (msg.what == 1024) {
					toastHandler.toastShow(msg.what);
					clickSwitch(true);
				} else {
					toastHandler.toastShow(msg.what);
					clickSwitch(true);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Gives the grid a fixed height so it can sit inside a scrolling layout. It steps by four to
	 * measure one item per row and adds 15 pixels per row. Six images give i = 0 and 4, so the
	 * height is two measured item heights plus 30. The cast below requires the grid's layout
	 * params to be MarginLayoutParams.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// one measured item per row of four columns
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += 4) {
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the item reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight()+15;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		gridView.setLayoutParams(params);
	}

	/**
	 * Confirms the trip by completing the task with type "pass". The comment sent is a fixed
	 * prefix plus the driver's remarks, escaped the same way as escapeJson.
	 */
	private void loading() {
		if (NetCheck.checkNetWorkStatus(mContext)) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 257;
					loginHandler.sendMessage(msg);
					try {
						String strComment = "执行 "+remarksEditText.getText().toString();
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("username", ""));
						nameValuePairs.add(new BasicNameValuePair("password", ""));
						StringBuilder reqData = new StringBuilder();
						reqData.append("{");
						reqData.append("\"Info\":[");
						reqData.append("{\"MethodName\":\"CompleteTask\",");
						reqData.append("\"CompleteType\":\"pass\",");
						reqData.append("\"ProcessId\":\"");
						reqData.append(escapeJson(processid));
						reqData.append("\",\"TaskId\":\"");
						reqData.append(escapeJson(taskid));
						reqData.append("\",\"Processor\":\"");
						reqData.append(escapeJson(applica.getLoginUser().getUserId()));
						reqData.append("\",\"Comments\":\"");
						String quoted = JSONObject.quote(strComment);
						reqData.append(quoted.substring(1, quoted.length() - 1));
						reqData.append("\"}]}");
						nameValuePairs.add(new BasicNameValuePair("reqData",
								reqData.toString()));
						String result = InitData.postData2("http://app.fleet-service.example:8091/Service.asmx/GetInformation",
								nameValuePairs);
						Message msg1 = new Message();
						// A resultCode of "100" maps to 262 (close the screen); anything else,
						// including a missing code, maps to 263. A reply that is not JSON throws
						// and is reported as 1024 instead.
						msg1.what = "100".equals(new JSONObject(result).optString("resultCode")) ? 262 : 263;
						loginHandler.sendMessage(msg1);
					} catch (Exception e) {
						Message msg1 = new Message();
						msg1.what = 1024;
						loginHandler.sendMessage(msg1);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			// The 1028 message goes straight to loginHandler, so the buttons disabled by the click
			// are enabled again even though no thread ran.
			Message msg = new Message();
			msg.what = 1028;
			loginHandler.sendMessage(msg);
		}
	}

	/**
	 * Same request as loading except for the "back" completion type and a different comment
	 * prefix; the result codes are handled identically.
	 */
	private void loading2() {
		if (NetCheck.checkNetWorkStatus(mContext)) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 257;
					loginHandler.sendMessage(msg);
					try {
						String strComment = "未执行 "+remarksEditText.getText().toString();
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("username", ""));
						nameValuePairs.add(new BasicNameValuePair("password", ""));
						StringBuilder reqData = new StringBuilder();
						reqData.append("{");
						reqData.append("\"Info\":[");
						reqData.append("{\"MethodName\":\"CompleteTask\",");
						reqData.append("\"CompleteType\":\"back\",");
						reqData.append("\"ProcessId\":\"");
						reqData.append(escapeJson(processid));
						reqData.append("\",\"TaskId\":\"");
						reqData.append(escapeJson(taskid));
						reqData.append("\",\"Processor\":\"");
						reqData.append(escapeJson(applica.getLoginUser().getUserId()));
						reqData.append("\",\"Comments\":\"");
						String quoted = JSONObject.quote(strComment);
						reqData.append(quoted.substring(1, quoted.length() - 1));
						reqData.append("\"}]}");
						nameValuePairs.add(new BasicNameValuePair("reqData",
								reqData.toString()));
						String result = InitData.postData2("http://app.fleet-service.example:8091/Service.asmx/GetInformation",
								nameValuePairs);
						JSONObject jsonObject = new JSONObject(result);
						String toltal = jsonObject.optString("resultCode");
						if (toltal.equals("100")) {
							Message msg1 = new Message();
							msg1.what = 262;
							loginHandler.sendMessage(msg1);
						} else {
							Message msg1 = new Message();
							msg1.what = 263;
							loginHandler.sendMessage(msg1);
						}
					} catch (Exception e) {
						Message msg1 = new Message();
						msg1.what = 1024;
						loginHandler.sendMessage(msg1);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Message msg = new Message();
			msg.what = 1028;
			loginHandler.sendMessage(msg);
		}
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
	 * Backs the photo grid. It loads each image from the server's images path, built from the
	 * logged-in user's company id and the image name, and reuses cell views through ViewHolder.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<String> imageList;

		public ImageAdapter(Context context, List<String> imageList) {
			inflater = LayoutInflater.from(context);
			this.imageList = imageList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Passing false with the parent lets the grid attach the cell itself while the
				// cell still gets layout params sized for this parent.
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each call starts an asynchronous load into the reused ImageView. The listener
			// explicitly sets the bitmap that is delivered to it.
			ImageLoader.getInstance().displayImage(
					"http://app.fleet-service.example:8091/images/" + applica.getLoginUser().getCompanyId() + "/" + imageList.get(position), holder.image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							/* 显示图片 */
							((ImageView) view).setImageBitmap(loadedImage);
						}
					});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
