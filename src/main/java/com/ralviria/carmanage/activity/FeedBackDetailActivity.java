/*
 * Shows one feedback record: its text and time, the reply only when the status is "1", and a
 * swipeable strip of attached photos with dot indicators. onCreate reads the record from the
 * launching intent and creates the inflater, and only then calls initView, which needs both. For a
 * non-empty comma-separated photo list, initView inflates one page per name, loads each image in
 * the background, and adds one dot per page. AdPageChangeListener then moves the highlighted dot
 * as pages change, using the same dot list and the two drawables that initView set up.
 */
package com.ralviria.carmanage.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.carmanage.adapter.GuidePageAdapter;
import com.ralviria.carmanage.domain.response.FeedBack;
import com.ralviria.carmanage.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailActivity extends BaseActivity 
{
	private FeedBack feedBack;
	//广告界面
	private ViewPager viewPager;
	/**
	 * Holds the dot indicators, one added per photo page.
	 */
	private LinearLayout circleParentAd;
	/**
	 * Photo container; visible only when the record has photos, otherwise set to GONE.
	 */
	private RelativeLayout ad;
	
	//广告界面选中的样式
	private Drawable selectCircleDrawable;
	
	//广告界面未选中的样式
	private Drawable normalCircleDrawable;
	
	/**
	 * Created in onCreate before initView runs, because initView inflates each photo page with it.
	 */
	private LayoutInflater mLayoutInflater;
	
  	//广告界面数据
	private List<View> adViews;
	
	//广告的点
	private ArrayList<ImageView> cicleImagesAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_detail);
		// The caller must put the record as a Serializable extra under "feedBack"; initView reads
		// it right away.
		feedBack=(FeedBack) this.getIntent().getExtras().getSerializable("feedBack");
		mLayoutInflater=LayoutInflater.from(this);
		initView();
	}
	
	public void initView()
	{
		final ImageView back=(ImageView)this.findViewById(R.id.toPre);
		TextView topTitle=(TextView)this.findViewById(R.id.topTitle);
		TextView content=(TextView)this.findViewById(R.id.content);
		TextView feedTime=(TextView)this.findViewById(R.id.feedbacktime);
		ad=(RelativeLayout)this.findViewById(R.id.ad);
		TextView replyTV=(TextView)this.findViewById(R.id.replyTV);
		TextView replyTime=(TextView)this.findViewById(R.id.replyTime);
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				FeedBackDetailActivity.this.finish();
			}
		});
		
		topTitle.setText("反馈详情");
		content.setText(feedBack.getContent());
		feedTime.setText("反馈于 "+feedBack.getFeedTime());
		
		// Reply text and time are filled only for status "1"; for any other status the reply views
		// keep what the layout gives them.
		if("1".equals(feedBack.getStatus()))
		{
			replyTV.setText(feedBack.getComments());
			replyTime.setText("回复于 "+feedBack.getReplyTime());
		}
		
		//显示广告
		final String photos=feedBack.getPhotos();
		// An empty string hides the photo area; otherwise, for example, "a.jpg,b.jpg" splits into
		// two pages.
		if(!"".equals(photos))
		{
			viewPager=(ViewPager)this.findViewById(R.id.adViewPager);
			circleParentAd=(LinearLayout)this.findViewById(R.id.circle_parent_ad);
			selectCircleDrawable=getResources().getDrawable(R.drawable.bluepoint);
			normalCircleDrawable=getResources().getDrawable(R.drawable.whitepoint);
			
			ad.setVisibility(View.VISIBLE);
			adViews = new ArrayList<View>();
			// String.split drops trailing empty pieces, so "a.jpg," still gives one page.
			String photo[]=photos.split(",");
			for(int i=0;i<photo.length;i++)
			{
				// Each photo gets its own freshly inflated home_ad page, and the list order
				// becomes the page order.
				LinearLayout view=(LinearLayout)mLayoutInflater.inflate(R.layout.home_ad, null);
				final ImageView photoIV=(ImageView)view.findViewById(R.id.photoIV);
				
				ImageLoader imageLoader=ImageLoader.getInstance();
				// The image path combines the logged-in user's company id with the photo name; the
				// listener puts the decoded bitmap into this page's ImageView once loading
				// completes.
				imageLoader.displayImage("http://app.fleet.example:8091/images/"+applica.getLoginUser().getCompanyId()+"/"+photo[i], photoIV,
					new SimpleImageLoadingListener()
					{
						 @Override
				         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
						 {
				             photoIV.setImageBitmap(loadedImage);
				         }
				});
				adViews.add(view);
			}
			// The adapter gets the same page list, so page i lines up with dot i below.
			viewPager.setAdapter(new GuidePageAdapter(this.adViews));
			viewPager.setOnPageChangeListener(new AdPageChangeListener());
			
			cicleImagesAd=new ArrayList<ImageView>();
			// 2 dp in pixels, used as left and right padding on each dot.
			int px=CommonUtils.dip2px(this,2);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// One dot per page; dot 0 starts highlighted because the pager first shows page 0.
			for(int i=0;i<adViews.size();i++)
			{
				ImageView image=new ImageView(this);
				if(i==0)
				{
					image.setImageDrawable(selectCircleDrawable);
				}else{
					image.setImageDrawable(normalCircleDrawable);
				}
				
				image.setPadding(px, 0, px, 0);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			    image.setLayoutParams(params);
			    cicleImagesAd.add(image);
			    circleParentAd.addView(image);
			}
		}else{
			ad.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps the index of the highlighted dot, starting at 0 to match the dot selected in initView;
	 * only page selection is handled.
	 */
	private class AdPageChangeListener implements ViewPager.OnPageChangeListener
	{
		int lastSelectIndex=0;
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			// Swiping from page 0 to page 2 resets dot 0, highlights dot 2 and stores 2; selecting
			// the current page again changes nothing.
			if(arg0!=lastSelectIndex)
			{
				cicleImagesAd.get(lastSelectIndex).setImageDrawable(normalCircleDrawable);
				cicleImagesAd.get(arg0).setImageDrawable(selectCircleDrawable);
				lastSelectIndex=arg0;
			}
		}
	}
	
}
