/*
 * Builds a statistics list with up to three kinds of rows: one company summary row at position 0,
 * then one row per group, then one row per car. setData stores the data, caches the car count and
 * whether a company row exists, and refreshes the list. getCount and getView then map each
 * position into the group or car list by subtracting the rows before it. Group and car rows reuse
 * recycled views through holder tags, while the company row is inflated on every call. Car rows
 * also list the refuelling records from one oil card response that all car rows share.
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
import com.ralviria.carmanage.domain.analysis.Car;
import com.ralviria.carmanage.domain.analysis.Company;
import com.ralviria.carmanage.domain.analysis.Group;
import com.ralviria.carmanage.domain.response.OilCard;
import com.ralviria.carmanage.domain.response.OilCardResponse;

import java.util.List;

public class CarAndGroupAdapter extends BaseAdapter {

	private List<Car>    cars;
	private List<Group>  groups;
	private Company      company;
	private Context      mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Number of car rows, kept by setData so getView can tell where the group rows end; 0 when the
	 * car list is null or empty.
	 */
	private int          carSize = 0;
	/**
	 * 1 when a company row occupies position 0, else 0; getView uses it as the first group
	 * position.
	 */
	private int          companySize = 0;
	/**
	 * Oil card data shared by all car rows; when it is null or its data list is empty, the oil
	 * card section is hidden.
	 */
	private OilCardResponse oilCardResponse;

	public CarAndGroupAdapter(Context context){
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces all data at once and refreshes the list; the cached sizes must be recomputed here
	 * because getView relies on carSize and companySize rather than measuring the lists.
	 */
	public void setData(Company company,List<Group> groups,List<Car> cars,OilCardResponse oilCardResponse) {
		this.oilCardResponse = oilCardResponse;
		this.company = company;
		this.groups = groups;
		this.cars = cars;
		if (cars != null && cars.size() > 0) {
			carSize = cars.size();
		}else{
			carSize = 0;
		}
		if (company != null) {
			companySize = 1;
		}else{
			companySize = 0;
		}
		
		notifyDataSetChanged();
	};
	
	@Override
	public int getCount() {
		// Counts groups plus cars, plus one company row only when there is at least one group or
		// car, so a company with no groups or cars gives an empty list. Example: a company, 3
		// groups and 2 cars give 6.
		int count = 0;
		if (groups != null) {
			count = groups.size();
		}
		if (cars != null) {
			count += cars.size();
		}
		if (count > 0) {
			if (company != null) {
				count += 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows come from three sources, not one list, so no item object is returned for any
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		// The company row is inflated anew on each call and convertView is ignored.
		if (position == 0 && company != null) { // company
			CompanyClass companyClass = new CompanyClass();
			item = layoutInflater.inflate(R.layout.company_statistics_item, null);
			companyClass.companyName = (TextView) item.findViewById(R.id.companyName);
			companyClass.tv1 = (TextView) item.findViewById(R.id.tv1);
			companyClass.tv2 = (TextView) item.findViewById(R.id.tv2);
			companyClass.tv3 = (TextView) item.findViewById(R.id.tv3);
			companyClass.tv4 = (TextView) item.findViewById(R.id.tv4);
			companyClass.tv5 = (TextView) item.findViewById(R.id.tv5);
			companyClass.tv6 = (TextView) item.findViewById(R.id.tv6);
			companyClass.tv7 = (TextView) item.findViewById(R.id.tv7);
			companyClass.tv8 = (TextView) item.findViewById(R.id.tv8);
			companyClass.tv9 = (TextView) item.findViewById(R.id.tv9);
			companyClass.tv10 = (TextView) item.findViewById(R.id.tv10);
			item.setTag(companyClass);
			
			companyClass.companyName.setText(company.getCompanyName());
			companyClass.tv1.setText(company.getTotalOil()+" L");
			companyClass.tv2.setText(company.getOilAverage()+" L/100km");
			companyClass.tv3.setText(company.getTotalMileage()+" km");
			companyClass.tv4.setText(company.getTotalTime()+" 小时");
			// An empty count string is shown as 0 times; the group and car rows apply the same
			// rule to their count fields.
			companyClass.tv5.setText("".equals(company.getOverSpeedNum())?"0 次":company.getOverSpeedNum()+" 次");
			companyClass.tv6.setText("".equals(company.getMatainNum())?"0 次":company.getMatainNum()+" 次");
			companyClass.tv7.setText("".equals(company.getCrossNum())?"0 次":company.getCrossNum()+" 次");
			companyClass.tv8.setText("".equals(company.getTroubleNum())?"0 次":company.getTroubleNum()+" 次");
			companyClass.tv9.setText("".equals(company.getPullNum())?"0 次":company.getPullNum()+" 次");
			companyClass.tv10.setText(company.getOilCharge()+" 元");
			
		}else if(groups != null && groups.size() > 0 && position >= companySize && position < getCount()-carSize){ // group
			// Group rows span from companySize up to getCount() minus carSize, exclusive; with a
			// company, 3 groups and 2 cars that is positions 1 to 3.
			DeptClass deptClass;
			// A fresh view is inflated when there is nothing to recycle, when the recycled view
			// holds another row type, or at position 1, so position 1 never reuses a recycled
			// view.
			if (convertView == null || position == 1 || !(convertView.getTag() instanceof DeptClass)) {
				item = layoutInflater.inflate(R.layout.dept_statistics_item, null);
				deptClass = new DeptClass();
				deptClass.header = (LinearLayout) item.findViewById(R.id.header);
				deptClass.groupName = (TextView) item.findViewById(R.id.groupName);
				deptClass.tv1 = (TextView) item.findViewById(R.id.tv1);
				deptClass.tv2 = (TextView) item.findViewById(R.id.tv2);
				deptClass.tv3 = (TextView) item.findViewById(R.id.tv3);
				deptClass.tv4 = (TextView) item.findViewById(R.id.tv4);
				deptClass.tv5 = (TextView) item.findViewById(R.id.tv5);
				deptClass.tv6 = (TextView) item.findViewById(R.id.tv6);
				deptClass.tv7 = (TextView) item.findViewById(R.id.tv7);
				deptClass.tv8 = (TextView) item.findViewById(R.id.tv8);
				deptClass.tv9 = (TextView) item.findViewById(R.id.tv9);
				deptClass.tv10 = (TextView) item.findViewById(R.id.tv10);
				item.setTag(deptClass);
			}else{
				item = convertView;
				deptClass = (DeptClass) item.getTag();
			}
			
			// Skipping the company row turns the list position into a group index, so position 1
			// becomes group 0 when a company is present.
			int pos = position;
			if (company != null) {
				pos--;
			}
			
			// Only the first group shows the section header; it is hidden on the others explicitly
			// because a recycled view may still have it visible.
			if (pos == 0) {
				deptClass.header.setVisibility(View.VISIBLE);
			}else{
				deptClass.header.setVisibility(View.GONE);
			}
			Group group = groups.get(pos);
			deptClass.groupName.setText(group.getGroupName());
			deptClass.tv1.setText("总耗油："+group.getTotalOil()+" L");
			deptClass.tv2.setText("平均油耗："+group.getOilAverage()+" L/100km");
			deptClass.tv3.setText("总里程："+group.getTotalMileage()+" km");
			deptClass.tv4.setText("行驶时长："+group.getTotalTime()+" 小时");
			deptClass.tv5.setText("超速次数："+("".equals(group.getOverSpeedNum())?"0 次":group.getOverSpeedNum()+" 次"));
			deptClass.tv6.setText("维保次数："+("".equals(group.getMatainNum())?"0 次":group.getMatainNum()+" 次"));
			deptClass.tv7.setText("围栏提醒次数："+("".equals(group.getCrossNum())?"0 次":group.getCrossNum()+" 次"));
			deptClass.tv8.setText("故障次数："+("".equals(group.getTroubleNum())?"0 次":group.getTroubleNum()+" 次"));
			deptClass.tv9.setText("拔插提醒次数："+("".equals(group.getPullNum())?"0 次":group.getPullNum()+" 次"));
			deptClass.tv10.setText("参考油费："+group.getOilCharge()+" 元");
		}else{ // car
			// Every remaining position is a car row, including position 0 when there is no
			// company.
			CarViewClass carViewClass;
			int groupSize = 0;
			if (groups != null) {
				groupSize = groups.size();
			}
			// With a company row, groupSize+1 is the first car position, and that position is
			// always freshly inflated, as is any position without a recyclable car view.
			if (position == (groupSize+1) || convertView == null || !(convertView.getTag() instanceof CarViewClass)) {
				item = layoutInflater.inflate(R.layout.car_statistics_item, null);
				carViewClass = new CarViewClass();
				carViewClass.header = (LinearLayout) item.findViewById(R.id.header);
				carViewClass.carNo = (TextView) item.findViewById(R.id.carNo);
				carViewClass.tv1 = (TextView) item.findViewById(R.id.tv1);
				carViewClass.tv2 = (TextView) item.findViewById(R.id.tv2);
				carViewClass.tv3 = (TextView) item.findViewById(R.id.tv3);
				carViewClass.tv4 = (TextView) item.findViewById(R.id.tv4);
				carViewClass.tv5 = (TextView) item.findViewById(R.id.tv5);
				carViewClass.tv6 = (TextView) item.findViewById(R.id.tv6);
				carViewClass.tv7 = (TextView) item.findViewById(R.id.tv7);
				carViewClass.tv8 = (TextView) item.findViewById(R.id.tv8);
				carViewClass.tv9 = (TextView) item.findViewById(R.id.tv9);
				carViewClass.tv10 = (TextView) item.findViewById(R.id.tv10);
				
				carViewClass.oilCardLayout = (LinearLayout) item.findViewById(R.id.oilCardLayout);
				carViewClass.feeTV = (TextView) item.findViewById(R.id.feeTV);
				carViewClass.oilCardConsumeHisLayout = (LinearLayout) item.findViewById(R.id.oilCardConsumeHisLayout);
				
				item.setTag(carViewClass);
			}else{
				item = convertView;
				carViewClass = (CarViewClass) item.getTag();
			}
			
			// Skips the company row and then every group row to index the car list; with a company
			// and 3 groups, position 5 gives car index 1.
			int pos = position;
			if (company != null) {
				pos--;
			}
			pos = pos-groupSize;
			if (pos == 0) {
				carViewClass.header.setVisibility(View.VISIBLE);
			}else{
				carViewClass.header.setVisibility(View.GONE);
			}
			
			Car car = cars.get(pos);
			carViewClass.carNo.setText(car.getCarNo());
			carViewClass.tv1.setText("总耗油："+car.getTotalOil()+" L");
			carViewClass.tv2.setText("平均油耗："+car.getOilAverage()+" L/100km");
			carViewClass.tv3.setText("总里程："+car.getTotalMileage()+" km");
			carViewClass.tv4.setText("行驶时长："+car.getTotalTime()+" 小时");
			carViewClass.tv5.setText("超速次数："+("".equals(car.getOverSpeedNum())?"0 次":car.getOverSpeedNum()+" 次"));
			carViewClass.tv6.setText("维保次数："+("".equals(car.getMatainNum())?"0 次":car.getMatainNum()+" 次"));
			carViewClass.tv7.setText("怠速超长次数："+("".equals(car.getLongIdleNo())?"0 次":car.getLongIdleNo()+" 次"));
			carViewClass.tv8.setText("故障次数："+("".equals(car.getTroubleNum())?"0 次":car.getTroubleNum()+" 次"));
			carViewClass.tv9.setText("平均速度："+car.getSpeedAverage()+ " km/h");
			carViewClass.tv10.setText("参考油费："+car.getOilCharge()+" 元");
			// Needs getData() to be non-null whenever the response is set. The same record list is
			// drawn under every car row.
			if(oilCardResponse != null && !oilCardResponse.getData().isEmpty()){
				carViewClass.oilCardLayout.setVisibility(View.VISIBLE);
				carViewClass.feeTV.setText("油费总额："+oilCardResponse.getTotalAmount()+" 元");
				List<OilCard> data = oilCardResponse.getData();
				// Clearing first keeps a recycled view from piling up records from its earlier
				// binding.
				carViewClass.oilCardConsumeHisLayout.removeAllViews();
				for(OilCard orderTrip : data){
					View oilCardItem = layoutInflater.inflate(R.layout.oil_card_item, null);
					TextView timeLong = (TextView) oilCardItem.findViewById(R.id.timeLong);
					TextView type = (TextView) oilCardItem.findViewById(R.id.type);
					TextView time2 = (TextView) oilCardItem.findViewById(R.id.time2);
					TextView fee1 = (TextView) oilCardItem.findViewById(R.id.fee1);
					TextView fee2 = (TextView) oilCardItem.findViewById(R.id.fee2);
					TextView money = (TextView) oilCardItem.findViewById(R.id.money);
					TextView address = (TextView) oilCardItem.findViewById(R.id.address);
					
					String opeTime  = orderTrip.getOpeTime();
					String oilNo = orderTrip.getOilNo();
					String littler = orderTrip.getLittler();
					String price = orderTrip.getPrice();
					String amount = orderTrip.getAmount();
					String balance = orderTrip.getBalance();
					String addre = orderTrip.getAddress();
					
					timeLong.setText(opeTime);
					type.setText("油品："+oilNo);
					time2.setText("加油量："+littler+" 升");
					fee1.setText("油价："+price+" 元/升");
					fee2.setText("油费："+amount+" 元");
					
					money.setText("余额："+balance+" 元");
					address.setText("地点："+addre);
					
					carViewClass.oilCardConsumeHisLayout.addView(oilCardItem);
				}
			}else {
				// Hidden so that a recycled view does not keep showing oil card records when there
				// are none.
				carViewClass.oilCardLayout.setVisibility(View.GONE);
			}
		}

		return item;
	}
	
	final class CompanyClass {
		TextView companyName;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
		TextView tv9;
		TextView tv10;
	}
	
	/**
	 * Holds the views of a group row; it is stored as the view tag and checked with instanceof, so
	 * a recycled car view is never bound as a group.
	 */
	static class DeptClass {
		LinearLayout header;
		TextView groupName;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
		TextView tv9;
		TextView tv10;
	}
	
	/**
	 * Holds the views of a car row, including the oil card section; the instanceof check on the
	 * tag keeps group views from being bound as cars.
	 */
	static class CarViewClass {
		LinearLayout header;
		TextView carNo;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
		TextView tv9;
		TextView tv10;
		LinearLayout oilCardLayout; // 油卡信息
		TextView feeTV;  // 油费总额
		LinearLayout oilCardConsumeHisLayout; // 加油记录列表
	}
	
}
