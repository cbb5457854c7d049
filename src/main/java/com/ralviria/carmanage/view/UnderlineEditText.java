package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralviria.carmanage.activity.R;

public class UnderlineEditText extends EditText{

	private Paint mPaint = new Paint();  
	
	public UnderlineEditText(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setColor(getResources().getColor(R.color.chewuguanli));
	}  
	
	// 在底部画一条下划线
	@Override  
	public void onDraw(Canvas canvas) {  
		super.onDraw(canvas);
		// The last visible pixel row is height - 1 past the scroll offset. Drawing after super puts the line over the
		// text and background.
		canvas.drawLine(getScrollX(), getScrollY()+this.getHeight()-1, getScrollX()+this.getWidth()-1, getScrollY()+this.getHeight()-1, mPaint);  
	}  

}
