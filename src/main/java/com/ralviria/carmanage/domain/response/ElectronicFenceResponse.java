/*
 * Wraps the inherited resultCode and a list of ElectronicFenceType entries held in Data.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

public class ElectronicFenceResponse extends ResponseMoudle{

	/**
	 * "Sizse":"6","TotalCarNum"="产看围栏内车辆的个数"
	 * ,"
	 * CarId":"80","CarNo":"8081","NegativeMile":"1","OverspeedTime":"2","Too
	 * Buts":"4","Overtime":"5","SQuicksbu":"5"
	 */
	private List<ElectronicFenceType> Data;

	/**
	 * Returns null when no Data list was set.
	 */
	public List<ElectronicFenceType> getData() {
		return Data;
	}

	public void setData(List<ElectronicFenceType> data) {
		Data = data;
	}

}
