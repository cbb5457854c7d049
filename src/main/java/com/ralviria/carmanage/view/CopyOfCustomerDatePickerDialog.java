package com.ralviria.carmanage.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 自定义DatePickerDialog实现日期选择范围
 *
 */
public class CopyOfCustomerDatePickerDialog extends DatePickerDialog {
    private int currentYear; // 当前年
    private int currentMonth; // 当前月
    private int currentDay; // 当前日

    /**
     * Year, Month and Day are the latest selectable date. year, monthOfYear and dayOfMonth are
     * only the initial selection.
     */
    public CopyOfCustomerDatePickerDialog(Context context,
                                          OnDateSetListener callBack, int year, int monthOfYear,
                                          int dayOfMonth,int Year,int Month, int Day) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.currentYear= Year;
        this.currentMonth = Month;
        this.currentDay = Day;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int dayOfMonth) {
        // The day check must run before the month is clamped, because it reads the unclamped
        // month. It fires when the month is at or past the bound.
        if (year >= currentYear && month >= currentMonth && dayOfMonth > currentDay) {
            dayOfMonth = currentDay;//通过控制月份和天数实现限制日期范围
        }
        if (year >= currentYear && month > currentMonth) { //已过当前日期，选择月份时不可超过当前月
            month  = currentMonth;
        }

        // The year is clamped last, after both checks above have read the original year.
        if (year > currentYear) { //已过当前日期，选择年份时不可超过当前年
            year = currentYear;
        }
        super.onDateChanged(view, year, month, dayOfMonth);
    }
}
