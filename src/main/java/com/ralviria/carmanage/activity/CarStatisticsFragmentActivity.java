/*
 * Hosts the car statistics screen inside a right-side sliding menu. onCreate gets the application
 * singleton and the preferences, parses the stored login-user JSON, and copies the company id and
 * name into public fields. initSlidingMenu then puts FragmentMain in the main frame and
 * FragmentRight in the behind view. With touch opening disabled on the main page, the menu opens
 * only through code. onStop closes an open menu, and onKeyUp swallows one key-up while hasSoftPan
 * is set.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.fragment.FragmentMain;
import com.ralviria.carmanage.fragment.FragmentRight;

/**
 * 车辆统计基本页面
 */
@SuppressLint("NewApi")
public class CarStatisticsFragmentActivity extends SlidingFragmentActivity {
	public DataPreferences dpf;
	public ProjectApplication applica;
	/**
	 * companyId and companyName are filled in onCreate; this class never assigns deptId or carId.
	 */
	public String companyId,companyName,deptId,carId;
	public FragmentMain fragmentMain;
	private SlidingMenu slidingMenu;
	private LoginResponse loginUser;
	public boolean hasSoftPan = false;//是否显示了输入法面板，显示了则拦截按键
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	applica = ProjectApplication.getInstance();
    	dpf = DataPreferences.getInstance(this);
    	// The login user is stored as a JSON string and parsed here before the fragments are
    	// attached.
    	loginUser = applica.getGson().fromJson(dpf.getLoginUser(), LoginResponse.class);
    	companyId = loginUser.getCompanyId();
    	companyName = loginUser.getCompanyName();
		initSlidingMenu();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();   
    }
    
    private void initSlidingMenu(){
		setContentView(R.layout.frame_main);//主布局
		fragmentMain = new FragmentMain();
		this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, fragmentMain).commit();
		
		setBehindContentView(R.layout.frame_right);//右边侧拉菜单布局
		this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_right, new FragmentRight()).commit();
		
		slidingMenu = getSlidingMenu();
		// RIGHT mode matches the behind view being the frame_right layout.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 主页面上不能滑动打开菜单
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置渐变宽度
		slidingMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置右边（二级）侧滑菜单和主页面之间缩放的偏移量
		slidingMenu.setFadeDegree(0.35f);// 设置淡入淡出的比例
		slidingMenu.setBehindScrollScale(0.0f);//设置滑动时的特效
		setSlidingActionBarEnabled(true);
	}
    
    @Override  
	protected void onStop() {
    	super.onStop();
    	// toggle() on a showing menu closes it, so the activity comes back with the menu hidden.
    	if (slidingMenu.isMenuShowing()) {
			toggle();// 隐藏功能面板
		}
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// While the flag is set, the key-up is consumed instead of reaching super, and the flag is
    	// cleared, so only one key-up is swallowed per setting.
    	if(hasSoftPan){
    		hasSoftPan=false;
    		return true;
    	}
    	return super.onKeyUp(keyCode, event);
    }
}
