/*
 * Shows a date-time picker as a full-screen popup window anchored at the bottom of the screen. Its
 * wheels cover the year (1990 to 2100), month, day and, optionally, hour and minute, and all start
 * at the current time. The year and month listeners rebuild the day wheel's range so it fits the
 * chosen month and leap year. Confirm formats the wheel positions into a string for the callback
 * and then closes the popup. Cancel only closes it.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.view.wheelview.NumericWheelAdapter;
import com.ralviria.carmanage.view.wheelview.OnWheelChangedListener;
import com.ralviria.carmanage.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimeDialogUtils {
	/**
	 * Convenience overload that always shows the hour and minute wheels.
	 */
	public static void showDateTimePicker(View view ,
			final Context context, final TimeOnSureClick sureClick) {
		showDateTimePicker(view, context, true, sureClick);
	}
	/**
	 * Wheel positions are zero-based indexes, so every read converts them back: year is index +
	 * 1990, month is index + 1 and day is index + 1.
	 */
	public static void showDateTimePicker(View view ,
			final Context context, final boolean isShowHHmm, final TimeOnSureClick sureClick) {

		Calendar calendar = Calendar.getInstance(); 
		//因为月份是从0开始的,所以取月份的时候要+1
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int date = calendar.get(Calendar.DAY_OF_MONTH);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// February is in neither list, so it alone falls through to the leap-year test. Months are
		// compared as strings of the 1-based month number.
		final String[] bigMonthArr= {"1" , "3" , "5" , "7" , "8" , "10" , "12"};
		final String[] littleMonthArr = {"4" , "6" , "9" , "11"};
		final List<String> bigMonthList = Arrays.asList(bigMonthArr);
		final List<String> littleMonthList = Arrays.asList(littleMonthArr);
		
		LayoutInflater inflaters = (LayoutInflater) context
		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflaters.inflate(R.layout.time_layout, null);
		// -1 is the MATCH_PARENT constant, so the popup fills the window in both directions.
		final PopupWindow pop = new PopupWindow(conentView,
		-1, -1);

		// 年
		final WheelView wv_year = (WheelView) conentView.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(1990, 2100));
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// The index is the offset from the adapter's first year, for example 2024 gives index 34.
		wv_year.setCurrentItem(year - 1990);// 初始化时显示的数据
		// 月
		final WheelView wv_month = (WheelView) conentView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH is already zero-based, so it matches the wheel index directly: index 0
		// shows 1.
		wv_month.setCurrentItem(month);
		// 日
		final WheelView wv_day = (WheelView) conentView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (bigMonthList.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (littleMonthList.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// Day-of-month 1 sits at index 0.
		wv_day.setCurrentItem(date - 1);

		final WheelView wv_hours = (WheelView) conentView.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel(":");// 添加文字
		wv_hours.setCurrentItem(hour);
		// Hidden wheels still hold values. Only the confirm handler's isShowHHmm check decides
		// whether they are read.
		if(!isShowHHmm){
			wv_hours.setVisibility(View.GONE);
		}else{
			wv_hours.setVisibility(View.VISIBLE);
		}

		final WheelView wv_mins = (WheelView) conentView.findViewById(R.id.mins);
		// "%02d" shows minutes with a leading zero, for example 7 as 07.
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);

		if(!isShowHHmm){
			wv_mins.setVisibility(View.GONE);
		}else{
			wv_mins.setVisibility(View.VISIBLE);
		}
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 34 gives 2024. The current month wheel position is read here because this
				// listener fires only for year changes.
				int year_num = newValue + 1990;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (bigMonthList.contains(String.valueOf(wv_month.getCurrentItem()+1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (littleMonthList.contains(String.valueOf(wv_month.getCurrentItem()+1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Wheel index 1 gives month 2, which reaches the February branch. The year is read
				// from the year wheel's current position.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (bigMonthList.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (littleMonthList.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + 1990) % 4 == 0 && (wv_year.getCurrentItem() + 1990) % 100 != 0)
							|| (wv_year.getCurrentItem() + 1990) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// Only year and month changes resize the day wheel. The day wheel has no listener of its
		// own.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		conentView.findViewById(R.id.btn_datetime_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "00" pattern pads single digits, so month index 2 formats as "03".
						DecimalFormat df = new DecimalFormat("00");
						if(sureClick!=null){
							if(isShowHHmm){
								// Produces "yyyy-MM-dd HH:mm", for example year index 34, month
								// index 2, day index 4, hour 9 and minute 7 give "2024-03-05
								// 09:07".
								sureClick.sureClick((wv_year.getCurrentItem() + 1990)
										+ "-" 
										+ df.format((wv_month.getCurrentItem() + 1)) 
										+ "-" 
										+ df.format((wv_day.getCurrentItem() + 1)) 
										+ " " +df.format(wv_hours.getCurrentItem()) + ":" + df.format(wv_mins.getCurrentItem()));
							}else{
								// Date-only form "yyyy-MM-dd", used when the hour and minute
								// wheels are hidden.
								sureClick.sureClick((wv_year.getCurrentItem() + 1990)
										+ "-" 
										+ df.format((wv_month.getCurrentItem() + 1)) 
										+ "-" 
										+ df.format((wv_day.getCurrentItem() + 1)));
							}
						}
						// Runs whether or not a callback was supplied.
						pop.dismiss();
					}
				});
		conentView.findViewById(R.id.btn_datetime_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		// The anchor view only supplies the window to attach to. Placement comes from
		// Gravity.BOTTOM with zero offsets.
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	public interface TimeOnSureClick{
		public void sureClick(String selectTime);
	}
}
