/*
 * A full-width popup window that shows the alert_dialog layout. It routes taps on its two icons,
 * yixin and weixin, to one listener supplied by the caller. It dismisses itself when a finger is
 * lifted above the pop_layout panel. The touch check compares the touch position with that panel's
 * top edge.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralviria.carmanage.R;

public class SelectPicPopupWindow extends PopupWindow{

	
	/**
	 * Root of the inflated layout; the touch listener looks up pop_layout under it on every touch.
	 */
	private View mMenuView;
	private ImageView yixin;
	private ImageView weixin;
	
   
    /**
     * Sets up no content view, size or touch handling, so a window built this way shows nothing
     * until a caller configures it.
     */
    @SuppressLint("NewApi")
    public SelectPicPopupWindow(Context context) {
        super(context);
       
    }

  @SuppressWarnings("deprecation")
  public SelectPicPopupWindow(final Activity context,View.OnClickListener  onclick){  
	        super(context);
	        LayoutInflater inflater = (LayoutInflater)context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     mMenuView=inflater.inflate(R.layout.alert_dialog, null);
		       
		       yixin=(ImageView)mMenuView.findViewById(R.id.yixin);
		       weixin=(ImageView)mMenuView.findViewById(R.id.weixin);
		       
		       yixin.setOnClickListener(onclick);
		       weixin.setOnClickListener(onclick);
		       
	        //设置SelectPicPopupWindow的View  
	        this.setContentView(mMenuView);  
	        //设置SelectPicPopupWindow弹出窗体的宽  
	        this.setWidth(LayoutParams.FILL_PARENT);  
	        //设置SelectPicPopupWindow弹出窗体的高  
	        this.setHeight(LayoutParams.WRAP_CONTENT);  
	        //设置SelectPicPopupWindow弹出窗体可点击  
	        this.setFocusable(true);  
	        //设置SelectPicPopupWindow弹出窗体动画效果  
	        this.setAnimationStyle(R.style.AnimBottom);  
	        //实例化一个ColorDrawable颜色为全透明  
	        ColorDrawable dw = new ColorDrawable(0x00000000);  
	        // The window background is fully transparent; what the user sees comes from
	        // pop_layout's own background, which is made slightly translucent below.
	        this.setBackgroundDrawable(dw);  
	         
	      //弹出框背景的透明度
	        mMenuView.findViewById(R.id.pop_layout).getBackground().setAlpha(245); 
	       
	        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
	              
	            @Override  
	            public boolean onTouch(View v, MotionEvent event) {  
	                // getTop is measured from the top of mMenuView, the same origin as event.getY
	                // on this listener, so the two values can be compared directly.
	                int mTop = mMenuView.findViewById(R.id.pop_layout).getTop();  
	                int y=(int) event.getY();  
	                if(event.getAction()==MotionEvent.ACTION_UP){  
	                    // Example: with the panel starting at 400 px, lifting a finger at y=150
	                    // dismisses the popup, while y=500 (inside or below the panel) leaves it
	                    // open.
	                    if(y<mTop){  
	                        dismiss();  
	                    }  
	                }  
	                // Every touch that reaches the root view is consumed, whether or not the popup
	                // is dismissed.
	                return true;  
	            }  
	        });  
   }
	    
	
	

}
