/*
 * Keeps the month and the company, department or car whose statistics are shown, and calls the
 * subclass hook notifyData whenever either changes. The selected month lives in a Calendar created
 * in onCreate, so initView must run after onCreate. The previous, next and month-picker controls
 * each move that Calendar, relabel the three month views through setMonthTv, and then reload.
 * isChanged runs on every resume: it reads ids from the host activity and reloads when the id
 * differs from the one last used, or when requestSuccess is false.
 */
package com.ralviria.carmanage.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CarStatisticsFragmentActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.view.CustomerDatePickerDialog;

import java.util.Calendar;

public abstract class BaseStatisticsFragment extends Fragment {

    /** 上月 */
    protected TextView lastMonth;
    /** 下月 */
    protected TextView nextMonth;
    /** 当前月 */
    protected TextView currentMonth_tv;

    /**
     * Selected month; it keeps the day and time of day from its creation, and only whole-month
     * steps are applied to it.
     */
    protected Calendar calendar;

    /**
     * Month of calendar as yyyyMM, rewritten by every setMonthTv call, for subclasses to send with
     * requests.
     */
    protected String currentMonth;
    /** 公司、部门或车辆id */
    protected String id;
    /** 0-公司 1-部门 2-车辆 */
    protected int idType;

    /**
     * Starts true; while false, isChanged reloads even when the id has not changed.
     */
    protected boolean requestSuccess = true;

    protected CarStatisticsFragmentActivity activity;

    protected ProgressBar progressBar;

    /**
     * Built on the first tap of the month label and reused after that, so later openings keep the
     * same listeners.
     */
    private CustomerDatePickerDialog mDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity type, because
        // isChanged reads its id fields.
        this.activity = (CarStatisticsFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at the current moment, so the first month shown is the current one.
        calendar = Calendar.getInstance();
    }

    protected void initView(View view) {
        lastMonth = (TextView) view.findViewById(R.id.lastMonth);
        nextMonth = (TextView) view.findViewById(R.id.nextMonth);
        currentMonth_tv = (TextView) view.findViewById(R.id.currentMonth_tv);

        setMonthTv();

        lastMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                setMonthTv();
                notifyData();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                // The calendar still holds the day and time of day from creation, so stepping into
                // the current month stays before now, while stepping past it goes later than now
                // and is undone with no reload.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    calendar.add(Calendar.MONTH, -1);
                    return;
                }
                setMonthTv();
                notifyData();
            }
        });

        currentMonth_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is looked up only after show() so that its window views exist when
                // the DatePicker is searched for.
                initDatePickerDialog();
                mDialog.show();
                DatePicker mDatePicker = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
                if (mDatePicker != null) {
                    // 隐藏日选择列，只保留年和月
                    ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                }
            }
        });
        // Subclass layouts must contain this id, or the loading helpers would hit a null view.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    public void isChanged() {
        // Company takes priority over department, and department over car. For example, an empty
        // companyId and a deptId of "D1" gives idType 1 and id "D1". If all three ids are empty,
        // nothing is reloaded.
        if (!StringUtils.isNullString(activity.companyId)) {
            // A matching id after a successful request means the shown data is current, so no
            // reload happens.
            if (!activity.companyId.equals(id) || !requestSuccess) {
                idType = 0;
                id = activity.companyId;
                notifyData();
            }
        } else if (!StringUtils.isNullString(activity.deptId)) {
            if (!activity.deptId.equals(id) || !requestSuccess) {
                idType = 1;
                id = activity.deptId;
                notifyData();
            }
        } else if (!StringUtils.isNullString(activity.carId)) {
            if (!activity.carId.equals(id) || !requestSuccess) {
                idType = 2;
                id = activity.carId;
                notifyData();
            }
        }
    }

    /**
     * 初始化时间选择控件
     */
    private void initDatePickerDialog() {
        if (null != mDialog)
            return;
        // The initial picker date comes from calendar; the last two arguments pass the present
        // year and month to the custom dialog.
        mDialog = new CustomerDatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picking the month already shown does nothing. For November 2023, picking year
                // 2024 with month index 1 gives (1)*12 + 1 - 10 = 3, and November plus 3 is
                // February.
                if (year != calendar.get(Calendar.YEAR) || monthOfYear != calendar.get(Calendar.MONTH)) {
                    // Moving by whole months keeps the day, clamped to the new month's length.
                    calendar.add(Calendar.MONTH, (year - calendar.get(Calendar.YEAR)) * 12 + monthOfYear - calendar.get(Calendar.MONTH));
                    setMonthTv();
                    notifyData();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.YEAR), Calendar
                .getInstance().get(Calendar.MONTH));
        // This button only closes the dialog.
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        View view = LayoutInflater.from(activity).inflate(R.layout.month_picker_title, null);
        mDialog.setCustomTitle(view);
        // With both flags off, the dialog can be closed only through its buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null when there is none or
     * group is null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    private void setMonthTv() {
        // Steps -1, +2 and -1 to read the neighbouring months, ending back on the same month. The
        // day can shrink on the way, for example 31 Jan 2024 goes to 31 Dec, then 29 Feb, then 29
        // Jan.
        calendar.add(Calendar.MONTH, -1);
        lastMonth.setText((TimeUtil.getStringByDate(calendar.getTime(), "MM") + "月"));
        calendar.add(Calendar.MONTH, 2);
        nextMonth.setText((TimeUtil.getStringByDate(calendar.getTime(), "MM") + "月"));
        calendar.add(Calendar.MONTH, -1);
        currentMonth = TimeUtil.getStringByDate(calendar.getTime(), "yyyyMM");
        currentMonth_tv.setText(TimeUtil.getStringByDate(calendar.getTime(), "yyyy-MM"));
    }

    /**
     * Called after every month change and every accepted id change; implementations reload data
     * for id, idType and currentMonth.
     */
    protected abstract void notifyData();

    @Override
    public void onResume() {
        super.onResume();
        // Checks the host's ids each time the fragment becomes visible again.
        isChanged();
    }
}
