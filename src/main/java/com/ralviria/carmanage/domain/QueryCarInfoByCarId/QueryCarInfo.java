/*
 * Wraps a result code and a list of vehicle records. Readers must check the list for null and for
 * emptiness before taking an entry, since neither case is guarded here.
 */
package com.ralviria.carmanage.domain.QueryCarInfoByCarId;

import java.util.List;

/**
 * QueryCarInfoByCarId的返回：resultCode和车辆档案列表CarInfoList
 */
public class QueryCarInfo {

	private String resultCode;
	private List<CarInfo> CarInfoList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<CarInfo> getCarInfoList() {
		return CarInfoList;
	}

	public void setCarInfoList(List<CarInfo> carInfoList) {
		CarInfoList = carInfoList;
	}
}
