/*
 * Hosts the statistics screen. It has a title bar with back and "选择" buttons and a bottom radio
 * group that switches between four child statistics fragments through FragmentAdapter. The login
 * user's role decides which radio buttons are visible. notifyData copies the host activity's
 * selected name and id into the title. Except on the first load, it also tells the adapter to
 * refresh the current child fragment.
 */
package com.ralviria.carmanage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.CarStatisticsFragmentActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.adapter.FragmentAdapter;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计主界面
 */

public class FragmentMain extends Fragment  {
	private RadioGroup radioGroup;
	private TextView topTitle;
	private CarStatisticsFragmentActivity activity;
	
	private FragmentAdapter fragmentAdapter;
	private Map<Integer, BaseStatisticsFragment> fragments;
	
	private String name;
	private String id;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CarStatisticsFragmentActivity, or this cast throws
		// ClassCastException. Its fields supply the current selection.
		this.activity = (CarStatisticsFragmentActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup 
			container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_statistics_fragment, null);
		initView(view);
		return view;
	}

	private void initView(View view){
		ImageView toPre = (ImageView) view.findViewById(R.id.toPre);
		topTitle = (TextView) view.findViewById(R.id.topTitle);
		Button button = (Button) view.findViewById(R.id.rightButton);
		radioGroup = (RadioGroup) view.findViewById(R.id.bottom_rg);
		
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Lets a long selected name scroll inside the title.
		topTitle.setMovementMethod(ScrollingMovementMethod.getInstance());//可滚动
		button.setText("选择");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens or closes the host activity's selection view.
				activity.toggle();
			}
		});
		
		LoginResponse user = ProjectApplication.getInstance().getLoginUser();
		// admin, any unrecognised role and a null role keep all four buttons. deptleader loses the
		// fourth button, and driver keeps only the fourth.
		if("admin".equals(user.getRoleCode())){
		}else if("deptleader".equals(user.getRoleCode())){
			radioGroup.getChildAt(3).setVisibility(View.GONE);
		}else if("driver".equals(user.getRoleCode())){
			radioGroup.getChildAt(1).setVisibility(View.GONE);
			radioGroup.getChildAt(2).setVisibility(View.GONE);
			radioGroup.getChildAt(0).setVisibility(View.GONE);
		}
		
		addChildFragment();
		firstLoadData();
	}
	
	private void addChildFragment(){
		// Keys 0 to 3 map to the comprehensive, oil, dispatch and driver fragments.
		// FragmentAdapter receives the map together with the radio group and the fragment_content
		// container id.
		fragments = new HashMap<Integer, BaseStatisticsFragment>();
		ComprehensiveStatisticsFragment comprehensiveFragment = new ComprehensiveStatisticsFragment();
		fragments.put(0, comprehensiveFragment);
		OilStatisticsFragment oilFragment = new OilStatisticsFragment();
		fragments.put(1, oilFragment);
		DispatchStatisticsFragment dispatchFragment = new DispatchStatisticsFragment();
		fragments.put(2, dispatchFragment);
		DriverStatisticsFragment driverFragment = new DriverStatisticsFragment();
		fragments.put(3, driverFragment);
		
		fragmentAdapter = new FragmentAdapter(activity, radioGroup, fragments, R.id.fragment_content);
	}
	
	public void notifyData(boolean isFirstLoad){
		// Acts only when the activity's company name is set and differs from the name last shown.
		// A null name, or the same name selected again, changes nothing.
		if(activity.companyName!=null && !activity.companyName.equals(name)){
			name = activity.companyName;
			topTitle.setText(name);
			// The id comes from the company, then the department, then the car, whichever is
			// non-empty first.
			if(!StringUtils.isNullString(activity.companyId)){
				id = activity.companyId;
			}else if(!StringUtils.isNullString(activity.deptId)){
				id = activity.deptId;
			}else if(!StringUtils.isNullString(activity.carId)){
				id = activity.carId;
			}
			// On the first load only the title and id are set, and no child fragment is notified.
			if(!isFirstLoad){
				fragmentAdapter.notifyCurrntFragment();
			}
		}
		
	}
	
	public void firstLoadData(){
		notifyData(true);
	}
	
	/**
	 * Later selections go through this method, so the current child fragment reloads.
	 */
	public void notifyData(){
		notifyData(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
