/*
 * Shows three task lists in a swipeable ViewPager. Each list is filled by its own AsyncTask, which
 * posts a GetTaskList request with a different Status value and refills hOrderListToDo,
 * hOrderListDoing or hOrderListDid. Each task stores its page's outcome in pageStatus and calls
 * setErrorPage. setErrorPage only touches the shared progress bar and message overlay when that
 * page is the one shown, and page swipes call it again so the stored outcome is applied. Tapping a
 * row opens a detail screen chosen from the row's node or template id with request code 100, and a
 * result code of 20 reloads all three lists.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.carmanage.adapter.CarOrderListAdapter;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.HTaskInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarOrderListActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Tab headers; clicking one moves the pager to page 0, 1 or 2 through onClick.
     */
    private RelativeLayout myCarLayout;
    private RelativeLayout otherCarLayout;
    private RelativeLayout other2CarLayout;
    private ViewPager viewPager;

    /**
     * Page containers, built once in initViewPager and kept for the activity's life; the pager and
     * the load tasks both add and remove the ListViews inside these same instances.
     */
    private LinearLayout myCarContainer;
    private LinearLayout otherCarContainer;
    private LinearLayout other2CarContainer;

    private ListView listViewTodo;
    private ListView listViewDoing;
    private ListView listViewDid;

    /**
     * Backing data for the three pages. Each list is cleared and refilled in its task's
     * doInBackground, then wrapped in a new CarOrderListAdapter in onPostExecute.
     */
    private List<HTaskInfo> hOrderListToDo = new ArrayList<HTaskInfo>();
    private List<HTaskInfo> hOrderListDoing = new ArrayList<HTaskInfo>();
    private List<HTaskInfo> hOrderListDid = new ArrayList<HTaskInfo>();

    /**
     * Index 0–2 of the visible page. setErrorPage reads it to decide whether a finished load may
     * change the shared overlay, and the refresh icon reads it to pick which list to reload.
     */
    private int selectedPage;

    private RadioGroup radioGroup;
    
    /**
     * One progress bar shared by all three pages. Each load shows it on start, and only
     * setErrorPage for the selected page hides it.
     */
    private ProgressBar progressBar;
    
    private LinearLayout cf_nomessage_layout;
    private TextView cf_nomessage;
    private ImageView cf_error_refresh;
    /**
     * Display state per page index: 0 shows the list, 1 shows the no-data text, 2 shows the
     * refresh icon. setErrorPage unboxes the stored value, so every page key must be present
     * before any load finishes.
     */
    private Map<Integer, Integer> pageStatus = new HashMap<Integer, Integer>();
    
    private String userid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.search_car_list);
        
        // The starting Intent must carry extras. getInt gives 0 when the key is absent, and the
        // value must be 0–2 because it indexes the radio group and the pager.
        selectedPage = this.getIntent().getExtras().getInt("selectedPage");
        userid = this.getIntent().getExtras().getString("userid");
        // With no userid extra, the id comes from dpf, which is inherited from the base activity.
        if(userid == null){
        	userid = dpf.getUserId();
        }
        
        // Seeds all three keys so the first setErrorPage call can unbox a value; each page starts
        // in the "list shown" state.
        pageStatus.put(0, 0);
        pageStatus.put(1, 0);
        pageStatus.put(2, 0);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The overlay views are looked up before any load starts, because every load's
        // onPostExecute calls setErrorPage, which uses them.
        this.initErrorPage();

        radioGroup= (RadioGroup)findViewById(R.id.radioGroup);
        // The initial tab is marked by hand, because the page-change listener is attached after
        // setCurrentItem and does not fire for the first page.
        radioGroup.getChildAt(selectedPage).setSelected(true); 
        
        myCarLayout = (RelativeLayout)findViewById(R.id.myCarLayout);
        otherCarLayout = (RelativeLayout)findViewById(R.id.otherCarLayout);
        other2CarLayout = (RelativeLayout)findViewById(R.id.other2CarLayout);
        
        myCarLayout.setOnClickListener(this);
        otherCarLayout.setOnClickListener(this);
        other2CarLayout.setOnClickListener(this);
        
        initTopTitle();
        initViewPager();
         
        // The three loads start together and may finish in any order. Each one writes only its own
        // pageStatus key and container, so their results do not overwrite each other.
        new OrderListToDoAsync().execute();
        new OrderListDoingAsync().execute();
        new OrderListDidAsync().execute();
    }
    
    private void initTopTitle() {
    	ImageView toPre = (ImageView) findViewById(R.id.toPre);
    	toPre.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The caller receives result code 3 with an empty Intent when the back arrow is
				// used.
				CarOrderListActivity.this.setResult(3, data);
				finish();
			}
    	});
		TextView topTitle = (TextView)findViewById(R.id.topTitle);
		topTitle.setText("派单列表");
	}

    private void initViewPager() { 
        viewPager = (ViewPager)findViewById(R.id.orderPages);

        // Each page is a vertical LinearLayout holding one ListView.
        myCarContainer = new LinearLayout(this);
        myCarContainer.setOrientation(LinearLayout.VERTICAL);
        // The ListView keeps these MATCH_PARENT params after removeAllViews, so the later plain
        // addView(listView) calls in onPostExecute reuse them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        listViewTodo= new ListView(mContext);
        listViewTodo.setDivider(this.getResources().getDrawable(R.color.listdevcolor));// 设置分隔线及颜色
        listViewTodo.setDividerHeight(1);
        listViewTodo.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        listViewTodo.setFadingEdgeLength(0); 
        myCarContainer.addView(listViewTodo,params);

        otherCarContainer = new LinearLayout(this);
        otherCarContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        listViewDoing= new ListView(mContext);
        listViewDoing.setDivider(this.getResources().getDrawable(R.color.listdevcolor));// 设置分隔线及颜色
        listViewDoing.setDividerHeight(1);
        listViewDoing.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        listViewDoing.setFadingEdgeLength(0); 
        otherCarContainer.addView(listViewDoing,params2);
        
        other2CarContainer= new LinearLayout(this);
        other2CarContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        listViewDid = new ListView(mContext);
        listViewDid.setDivider(this.getResources().getDrawable(R.color.listdevcolor));// 设置分隔线及颜色
        listViewDid.setDividerHeight(1);
        listViewDid.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        listViewDid.setFadingEdgeLength(0);
        other2CarContainer.addView(listViewDid,params3);

        
        // Fixed three-page adapter that hands out the prebuilt containers instead of creating
        // views.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position) {//destroyItem中删除
                LinearLayout layout = null;
            	switch (position) {
                case 0 :                     
                    container.addView(myCarContainer);
                    layout = myCarContainer;
                    
                    break;
                case 1 :
                    container.addView(otherCarContainer);
                    layout = otherCarContainer;
                    break;
                case 2 :
                	container.addView(other2CarContainer);
                	layout = other2CarContainer;
                	break;
                }
                return layout;
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            	switch (position) {
            	case 0:
            	    container.removeView(myCarContainer);
            	    break;
            	case 1:
            		container.removeView(otherCarContainer);
            	    break;
            	case 2:
            		container.removeView(other2CarContainer);
            	    break;
            	}
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Called before the listener is set, so it shows the requested page without running
        // onPageSelected.
        viewPager.setCurrentItem(selectedPage);
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				radioGroup.getChildAt(0).setSelected(false);
                radioGroup.getChildAt(1).setSelected(false);
                radioGroup.getChildAt(2).setSelected(false);
                // Keeps the index in 0–2, the range valid for getChildAt and the pageStatus keys.
                page = page%3;
                radioGroup.getChildAt(page).setSelected(true);
                selectedPage = page;
                setErrorPage(page);
			}
        });
    }
    
    private void selectItem(int position) {
        viewPager.setCurrentItem(position);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myCarLayout:
			selectItem(0);
			break;
		case R.id.otherCarLayout:
			selectItem(1);
			break;
		case R.id.other2CarLayout:
			selectItem(2);
			break;
		}
	}
	
	/**
	 * Click handler for the to-do page. It compares the row's NodeId against fixed codes and opens
	 * the matching screen with BizId, TaskId and ProcessId, and also status in some branches. For
	 * example, NodeId "10003" opens OrderDriverStartActivity. A NodeId with no matching branch
	 * does nothing. Every screen is started with request code 100, so a result of 20 reloads the
	 * lists.
	 */
	class ItemClick1Listener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if("10001".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderLeaderCheckActivity.class);
	        	intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("10002".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderAdminCarInfoActivity.class);
	        	intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("10003".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderDriverStartActivity.class);
	        	intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("10004".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderDriverEndActivity.class);
	        	intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("10005".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderAdminConfirmActivity.class);
				intent.putExtra("status", hOrderListToDo.get(position).getStatus());
				intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("10006".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, CarUseRepairReturnActivity.class);
				intent.putExtra("status", hOrderListToDo.get(position).getStatus());
				intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
				
			}else if("10007".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, CarUseAdminRepairActivity.class);
				intent.putExtra("status", hOrderListToDo.get(position).getStatus());
				intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
				
			}else if("10008".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, CarUseOvertimeApplyRetrunActivity.class);
				intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
				
			}else if("10009".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", hOrderListToDo.get(position).getStatus());
				intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
				
			}else if("10000".equals(hOrderListToDo.get(position).getNodeid())){
				Intent intent = new Intent(mContext, OrderReturnActivity.class);
	        	intent.putExtra("status", hOrderListToDo.get(position).getStatus());
	        	intent.putExtra("BizId", hOrderListToDo.get(position).getBizid());
	        	intent.putExtra("TaskId", hOrderListToDo.get(position).getTaskid());
	        	intent.putExtra("ProcessId", hOrderListToDo.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}
		}
		
	}
	
	/**
	 * Click handler for the in-progress page. It routes on TemplateId: "2" and "3" open dedicated
	 * screens, and any other value falls through to OrderAdminConfirmActivity. It passes
	 * RealStatus, which is always "1" for this list, and no TaskId, because the in-progress load
	 * does not parse TaskId or NodeId.
	 */
	class ItemClick1Listener2 implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if("2".equals(hOrderListDoing.get(position).getTemplateId())){
				Intent intent = new Intent(mContext, CarUseAdminRepairActivity.class);
				intent.putExtra("status", hOrderListDoing.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDoing.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDoing.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("3".equals(hOrderListDoing.get(position).getTemplateId())){
				Intent intent = new Intent(mContext, CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", hOrderListDoing.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDoing.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDoing.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent(mContext, OrderAdminConfirmActivity.class);
				intent.putExtra("status", hOrderListDoing.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDoing.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDoing.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}

		}
		
	}
	
	/**
	 * Same TemplateId routing as the in-progress handler, but for the finished page; here
	 * RealStatus is always "2".
	 */
	class ItemClick1Listener3 implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if("2".equals(hOrderListDid.get(position).getTemplateId())){
				Intent intent = new Intent(mContext, CarUseAdminRepairActivity.class);
				intent.putExtra("status", hOrderListDid.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDid.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDid.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else if("3".equals(hOrderListDid.get(position).getTemplateId())){
				Intent intent = new Intent(mContext, CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", hOrderListDid.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDid.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDid.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent(mContext, OrderAdminConfirmActivity.class);
				intent.putExtra("status", hOrderListDid.get(position).getRealStatus());
				intent.putExtra("BizId", hOrderListDid.get(position).getBizid());
	        	intent.putExtra("ProcessId", hOrderListDid.get(position).getProcessid());
	        	startActivityForResult(intent, 100);
			}

		}
		
	}
	
	/**
	 * Loads the page 2 list. onPreExecute and onPostExecute run on the main thread and change
	 * views, while doInBackground does the network call and the JSON parsing.
	 */
	private final class OrderListDidAsync extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressBar.setVisibility(View.VISIBLE);
			// Empties the page so an earlier list is not shown during the reload; the list is only
			// put back when the load returns rows.
			other2CarContainer.removeAllViews();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("username", ""));
			params2.add(new BasicNameValuePair("password", ""));
			// The request JSON is built by string concatenation, with userid inserted as-is.
			// Status "2" is what makes this task's request differ from the other two.
			String reqData = "{\"Info\":[{\"MethodName\":\"GetTaskList\",\"UserId\":\"" + userid + "\",\"Status\":\"2\"}]}";
			params2.add(new BasicNameValuePair("reqData", reqData));
			String responseData =  InitData.postData2("http://203.0.113.25:8091/Service.asmx/GetInformation", params2);
			// Result code passed to onPostExecute. "2" means parsed with resultCode "100", "0"
			// means the server answered with any other resultCode, and "1" remains when any
			// exception is thrown and swallowed below.
			String queryStatus = "1";
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String resultCode = jsonObject.optString("resultCode");
				if("100".equals(resultCode)){
					
					JSONArray jsonArray = jsonObject.getJSONArray("Tasks");
					// The list is cleared only after a "100" response, so a failed request leaves
					// the earlier items in the list object.
					hOrderListDid.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// getString throws when a required field is missing, which ends parsing
						// and leaves queryStatus at "1". Fields read with optString become empty
						// strings instead.
						JSONObject jsonObj= (JSONObject) jsonArray.opt(i);
						HTaskInfo hTaskInfo = new HTaskInfo();
						hTaskInfo.setBizid(jsonObj.getString("BizId"));
						hTaskInfo.setCreatedon(jsonObj.getString("Createdon"));
						hTaskInfo.setStatus(jsonObj.getString("Status"));
						hTaskInfo.setProcessid(jsonObj.getString("ProcessId"));
						hTaskInfo.setBiztypename(jsonObj.getString("BizTypeName"));
						// Tags each row with the Status sent in the request; the click handler
						// passes this value on as "status".
						hTaskInfo.setRealStatus("2");
						hTaskInfo.setTemplateId(jsonObj.getString("TemplateId"));
						hTaskInfo.setStartPlace(jsonObj.optString("StartPlace"));
						hTaskInfo.setToPlace(jsonObj.optString("ToPlace"));
						hOrderListDid.add(hTaskInfo);
					}
					
					queryStatus = "2";
				}else{
					queryStatus = "0";
				}
			} catch (Exception e) {
			}	
			
			return queryStatus;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String queryStatus) {
			super.onPostExecute(queryStatus);
			
			if("2".equals(queryStatus)){
				// Removed again before addView, because addView throws if listViewDid still has a
				// parent, which can happen when an overlapping refresh of the same page has
				// already re-added it.
				other2CarContainer.removeAllViews();
				
				// A successful but empty reply gives state 1, which shows the no-data text instead
				// of an empty list.
				if(hOrderListDid != null && hOrderListDid.size() > 0){
					CarOrderListAdapter adapter = new CarOrderListAdapter(mContext, hOrderListDid);
					listViewDid.setAdapter(adapter);
					other2CarContainer.addView(listViewDid);
					listViewDid.setOnItemClickListener(new ItemClick1Listener3());
					
					pageStatus.put(2, 0);
				}else{
					pageStatus.put(2, 1);
				}
			}else if("1".equals(queryStatus)){
				// A thrown exception and a non-"100" reply both lead to state 2, which shows the
				// refresh icon.
				pageStatus.put(2, 2);
			}else if("0".equals(queryStatus)){
				pageStatus.put(2, 2);
			}
			
			// Always called, but it only changes the overlay if page 2 is currently selected;
			// otherwise the stored state waits for onPageSelected.
			setErrorPage(2);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		} 
	}
	
	/**
	 * Loads the page 1 list, with the same flow as the page 2 task but with request Status "1".
	 */
	private final class OrderListDoingAsync extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressBar.setVisibility(View.VISIBLE);
			otherCarContainer.removeAllViews();
			
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("username", ""));
			params2.add(new BasicNameValuePair("password", ""));
			String reqData = "{\"Info\":[{\"MethodName\":\"GetTaskList\",\"UserId\":\"" + userid + "\",\"Status\":\"1\"}]}";
			params2.add(new BasicNameValuePair("reqData", reqData));
			String responseData =  InitData.postData2("http://203.0.113.25:8091/Service.asmx/GetInformation", params2);
			String queryStatus = "1";
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// This task casts the raw opt value. A non-string resultCode throws
				// ClassCastException, which is caught below and leaves queryStatus "1".
				String resultCode = (String) jsonObject.opt("resultCode");
				if("100".equals(resultCode)){
					
					JSONArray jsonArray = jsonObject.getJSONArray("Tasks");
					hOrderListDoing.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj= (JSONObject) jsonArray.opt(i);
						HTaskInfo hTaskInfo = new HTaskInfo();
						hTaskInfo.setBizid(jsonObj.getString("BizId"));
						hTaskInfo.setCreatedon(jsonObj.getString("Createdon"));
						hTaskInfo.setStatus(jsonObj.getString("Status"));
						hTaskInfo.setProcessid(jsonObj.getString("ProcessId"));
						hTaskInfo.setBiztypename(jsonObj.getString("BizTypeName"));
						hTaskInfo.setRealStatus("1");
						hTaskInfo.setTemplateId(jsonObj.getString("TemplateId"));
						hTaskInfo.setStartPlace(jsonObj.optString("StartPlace"));
						hTaskInfo.setToPlace(jsonObj.optString("ToPlace"));
						hOrderListDoing.add(hTaskInfo);
					}
					
					queryStatus = "2";
				}else{
					queryStatus = "0";
				}
			} catch (Exception e) {
			}	
			
			return queryStatus;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String queryStatus) {
			super.onPostExecute(queryStatus);
			
			if("2".equals(queryStatus)){
				// Same parent check as in the page 2 task, so addView does not throw when
				// listViewDoing is already attached.
				otherCarContainer.removeAllViews();
				
				if(hOrderListDoing != null && hOrderListDoing.size() > 0){
					CarOrderListAdapter adapter = new CarOrderListAdapter(mContext, hOrderListDoing);
					listViewDoing.setAdapter(adapter);
					otherCarContainer.addView(listViewDoing);
					listViewDoing.setOnItemClickListener(new ItemClick1Listener2());
					
					pageStatus.put(1, 0);
				}else{
					pageStatus.put(1, 1);
				}
			}else if("1".equals(queryStatus)){
				pageStatus.put(1, 2);
			}else if("0".equals(queryStatus)){
				pageStatus.put(1, 2);
			}
			
			setErrorPage(1);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		} 
	}   
	
	/**
	 * Loads the page 0 list with request Status "0". Only this task parses NodeId and TaskId,
	 * which ItemClick1Listener needs, and it does not read TemplateId.
	 */
	private final class OrderListToDoAsync extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			myCarContainer.removeAllViews();
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("username", ""));
			params2.add(new BasicNameValuePair("password", ""));
			String reqData = "{\"Info\":[{\"MethodName\":\"GetTaskList\",\"UserId\":\"" + userid + "\",\"Status\":\"0\"}]}";
			params2.add(new BasicNameValuePair("reqData", reqData));
			String responseData =  InitData.postData2("http://203.0.113.25:8091/Service.asmx/GetInformation", params2);
			String queryStatus = "1";
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String resultCode = jsonObject.optString("resultCode");
				if("100".equals(resultCode)){
					
					JSONArray jsonArray = jsonObject.getJSONArray("Tasks");
					hOrderListToDo.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj= (JSONObject) jsonArray.opt(i);
						HTaskInfo hTaskInfo = new HTaskInfo();
						hTaskInfo.setBizid(jsonObj.getString("BizId"));
						// NodeId is the value ItemClick1Listener uses to pick the detail screen
						// for a row.
						hTaskInfo.setNodeid(jsonObj.getString("NodeId"));
						hTaskInfo.setCreatedon(jsonObj.getString("Createdon"));
						hTaskInfo.setStatus(jsonObj.getString("Status"));
						hTaskInfo.setTaskid(jsonObj.getString("TaskId"));
						hTaskInfo.setProcessid(jsonObj.getString("ProcessId"));
						hTaskInfo.setBiztypename(jsonObj.getString("BizTypeName"));
						hTaskInfo.setRealStatus("0");
						hTaskInfo.setStartPlace(jsonObj.optString("StartPlace"));
						hTaskInfo.setToPlace(jsonObj.optString("ToPlace"));
						hOrderListToDo.add(hTaskInfo);
					}
					
					queryStatus = "2";
				}else{
					queryStatus = "0";
				}
			} catch (Exception e) {
			}	
			
			return queryStatus;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String queryStatus) {
			super.onPostExecute(queryStatus);
			
			if("2".equals(queryStatus)){
				
				// Same parent check as in the other two tasks before listViewTodo is re-added.
				myCarContainer.removeAllViews();
					
				if(hOrderListToDo != null && hOrderListToDo.size() > 0){
					CarOrderListAdapter adapter = new CarOrderListAdapter(mContext, hOrderListToDo);
					listViewTodo.setAdapter(adapter);
					myCarContainer.addView(listViewTodo);
					listViewTodo.setOnItemClickListener(new ItemClick1Listener());
					
					pageStatus.put(0, 0);
				}else{
					pageStatus.put(0, 1);
				}
			}else if("1".equals(queryStatus)){
				pageStatus.put(0, 2);
			}else if("0".equals(queryStatus)){
				pageStatus.put(0, 2);
			}
			
			setErrorPage(0);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		} 
	}
	
	private void initErrorPage() {
		// Sets up the overlay shared by all three pages. The layout starts visible with both its
		// text and its icon hidden, until setErrorPage for the selected page sets its final state.
		cf_nomessage_layout= (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_nomessage = (TextView)findViewById(R.id.cf_nomessage);
		cf_nomessage.setText("暂无数据");
		cf_error_refresh = (ImageView)findViewById(R.id.cf_error_refresh);
		cf_error_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reloads only the selected page's list; the other pages keep their stored state.
				switch(selectedPage){
				case 0:
					new OrderListToDoAsync().execute();
					break;
				case 1:
					new OrderListDoingAsync().execute();
					break;
				case 2:
					new OrderListDidAsync().execute();
					break;
				}
				
			}
		});
		cf_nomessage_layout.setVisibility(View.VISIBLE);
		cf_nomessage.setVisibility(View.GONE);
		cf_error_refresh.setVisibility(View.GONE);
    }
    
    public void setErrorPage(int pageFlag){
    	// Loads for other pages only record their state; the progress bar and overlay follow the
    	// visible page. For example, if page 0 is shown and page 2 finishes empty, pageStatus
    	// holds 1 for key 2 but nothing changes on screen until page 2 is selected.
    	if(pageFlag == selectedPage){
    		progressBar.setVisibility(View.GONE);
    		// Unboxing needs a value for this key, which is why onCreate stores all three keys
    		// before the loads start.
    		int status = pageStatus.get(pageFlag);
    		switch(status){
    		case 0:
    			cf_nomessage_layout.setVisibility(View.GONE);
    			cf_nomessage.setVisibility(View.GONE);
    			cf_error_refresh.setVisibility(View.GONE);
    			break;
    		case 1:
    			cf_nomessage_layout.setVisibility(View.VISIBLE);
    			cf_nomessage.setVisibility(View.VISIBLE);
    			cf_error_refresh.setVisibility(View.GONE);
    			break;
    		case 2:
    			cf_nomessage_layout.setVisibility(View.VISIBLE);
    			cf_nomessage.setVisibility(View.GONE);
    			cf_error_refresh.setVisibility(View.VISIBLE);
    			break;
    		}
    	}
    }
	
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 20 from a detail screen reloads all three lists, and super is called
		// only in that case.
		if(20 == resultCode){
			new OrderListToDoAsync().execute();
			new OrderListDoingAsync().execute();
			new OrderListDidAsync().execute();
	    	super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is in the foreground.
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
