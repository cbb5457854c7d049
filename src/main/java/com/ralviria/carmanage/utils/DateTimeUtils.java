package com.ralviria.carmanage.utils;

import android.content.Context;
import android.widget.TextView;

public class DateTimeUtils {

	/**
	 * Opens the year/month/day/hour/minute wheel popup at the bottom of textView's window and
	 * writes the confirmed time into textView as "yyyy-MM-dd HH:mm". Cancel leaves the text as
	 * it was.
	 */
	public static void showDateTimePicker(Context context, final TextView textView) {
		TimeDialogUtils.showDateTimePicker(textView, context, new TimeDialogUtils.TimeOnSureClick() {
			@Override
			public void sureClick(String selectTime) {
				textView.setText(selectTime);
			}
		});
	}
}
