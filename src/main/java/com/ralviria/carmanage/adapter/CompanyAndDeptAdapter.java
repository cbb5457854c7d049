/*
 * Renders vehicle-usage statistics as one company summary row followed by one row per department.
 * When a company is set and departments exist, row 0 is the company and row n is department n-1;
 * without a company, rows map straight onto departments. Each row shows mileage, use count, cost,
 * fuel and hours. A missing value is written as a bare "0", and any other value gets its unit
 * appended. Only department rows are recycled, and only the first department row shows the section
 * header.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.analysis.Company;
import com.ralviria.carmanage.domain.analysis.Dept;
import com.ralviria.carmanage.utils.StringUtils;

import java.util.List;

public class CompanyAndDeptAdapter extends BaseAdapter {

	private Context mContext;
	private Company company;
	private List<Dept> groups;
	private int groupSize = 0;
	public CompanyAndDeptAdapter(Context c){
		this.mContext = c;
	}
	
	/**
	 * Both values are replaced together; the company row depends on the department list being
	 * non-empty.
	 */
	public void setData(Company ctrl, List<Dept> list) {
		this.company = ctrl;
		this.groups = list; 
		if(list != null && list.size() > 0) {
			groupSize = list.size();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int len = 0;
		if(groups != null)
			len = groups.size();
		// The company row is counted only when departments exist, e.g. a company plus 3
		// departments gives 4 rows, while a company with no departments gives 0.
		if(len > 0 && company != null)
			len += 1;
		return len;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every row, so callers must look up the company or department
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView=null;
		// The company row is inflated fresh each time and is never taken from convertView.
		if(position == 0 && company != null) {
			CompanyClass	ctrl = new CompanyClass();
			returnView = LayoutInflater.from(mContext).inflate(R.layout.car_use_company, null);
			//所有组件找到
			ctrl.companyName = (TextView) returnView.findViewById(R.id.companyName);
			ctrl.tv1 = (TextView) returnView.findViewById(R.id.tv1);
			ctrl.tv2 = (TextView) returnView.findViewById(R.id.tv2);			
			ctrl.tv3 = (TextView) returnView.findViewById(R.id.tv3);
			ctrl.tv4 = (TextView) returnView.findViewById(R.id.tv4);
			ctrl.tv5 = (TextView) returnView.findViewById(R.id.tv5);
			returnView.setTag(ctrl);
			//给组件赋值
			ctrl.companyName.setText(company.getCompanyName());
			// A missing value shows "0" with no unit, while "12.5" shows "12.5 km"; the same rule
			// applies to the four fields that follow.
			ctrl.tv1.setText(StringUtils.isNullString(company.getConfirmMile()) ? "0" : company.getConfirmMile() + " km");
			ctrl.tv2.setText(StringUtils.isNullString(company.getUseNum()) ? "0" : company.getUseNum() + " 次");
			ctrl.tv3.setText(StringUtils.isNullString(company.getCharge()) ? "0" : company.getCharge() + " 元");
			ctrl.tv4.setText(StringUtils.isNullString(company.getTotalOil()) ? "0" : company.getTotalOil() + " L");
			ctrl.tv5.setText(StringUtils.isNullString(company.getTotalTime()) ? "0" : company.getTotalTime() + " 小时");
		}else {
			// A recycled view is used only if it carries a department holder, so a recycled
			// company row is never rebound as a department; position 1 always gets a new view.
			if(convertView == null || position == 1 || !(convertView.getTag() instanceof ViewClass)) {//复用可用的部门视图
				returnView = LayoutInflater.from(mContext).inflate(R.layout.car_use_dept, null);
				ViewClass vc = new ViewClass();
				vc.header = (LinearLayout) returnView.findViewById(R.id.header);
				vc.groupName = (TextView) returnView.findViewById(R.id.groupName);
				vc.tv1 = (TextView) returnView.findViewById(R.id.tv1);
				vc.tv2 = (TextView) returnView.findViewById(R.id.tv2);			
				vc.tv3 = (TextView) returnView.findViewById(R.id.tv3);
				vc.tv4 = (TextView) returnView.findViewById(R.id.tv4);
				vc.tv5 = (TextView) returnView.findViewById(R.id.tv5);
				returnView.setTag(vc);
			}else {
				returnView = convertView;
			}
			ViewClass	ctrl = (ViewClass) returnView.getTag();
			//有公司名称这一栏的话
			if(company != null) {
				// Skips past the company row, e.g. with a company, position 3 maps to department
				// index 2.
				position -= 1;
			}
			// The header is shown for the first department only and hidden otherwise, since a
			// recycled row may have shown it before.
			if(position == 0) {
				ctrl.header.setVisibility(View.VISIBLE);
			}else {
				ctrl.header.setVisibility(View.GONE);
			}
			Dept dept = groups.get(position);
			ctrl.groupName.setText(dept.getDeptName());
			ctrl.tv1.setText(StringUtils.isNullString(dept.getConfirmMile()) ? "0" : dept.getConfirmMile() + " km");
			ctrl.tv2.setText(StringUtils.isNullString(dept.getUseNum()) ? "0" : dept.getUseNum() + " 次");
			ctrl.tv3.setText(StringUtils.isNullString(dept.getCharge()) ? "0" : dept.getCharge() + " 元");
			ctrl.tv4.setText(StringUtils.isNullString(dept.getTotalOil()) ? "0" : dept.getTotalOil() + " L");
			ctrl.tv5.setText(StringUtils.isNullString(dept.getTotalTime()) ? "0" : dept.getTotalTime() + " 小时");
			if(groupSize > 0) {
				groupSize -= 1;
			}
		}
		
		return returnView;
	}
	
	/**
	 * Department row holder; its header view is the section title shown above the first
	 * department.
	 */
	static class ViewClass {
		LinearLayout header;//若是段头 则显示 否则隐藏
		TextView groupName, tv1, tv2, tv3, tv4, tv5;
	}
	/**
	 * Company row holder; it is set as the tag but never read back, because the company row is
	 * rebuilt each time.
	 */
	final class CompanyClass {
		TextView companyName, tv1, tv2, tv3, tv4, tv5;
	}

}
