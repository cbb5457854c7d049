/*
 * Date picker dialog that keeps the user from scrolling past a given year and month by clamping
 * the values before the picker updates.
 */
package com.ralviria.carmanage.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 自定义DatePickerDialog实现日期选择范围
 *
 */
public class CustomerDatePickerDialog extends DatePickerDialog {
    private int currentYear;
    private int currentMonth;

    public CustomerDatePickerDialog(Context context,
                                    OnDateSetListener callBack, int year, int monthOfYear,
                                    int dayOfMonth,int Year,int Month) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.currentYear= Year;
        this.currentMonth = Month;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int dayOfMonth) {
        // Tests the year as picked, before the year clamp below, so with bound 2020/5 a pick of
        // 2021/8 ends at 2020/5 and 2021/3 ends at 2020/3; the day is never limited.
        if (year >= currentYear && month > currentMonth) { //已过当前日期，选择月份时不可超过当前月
            month  = currentMonth;
        }

        if (year > currentYear) { //已过当前日期，选择年份时不可超过当前年
            year = currentYear;
        }
        super.onDateChanged(view, year, month, dayOfMonth);
    }
}
