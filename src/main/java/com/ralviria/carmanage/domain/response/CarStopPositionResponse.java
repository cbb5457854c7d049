/*
 * Extends ResponseMoudle with a list of stop points that stays null until set, so readers must
 * check it.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

/**
 * QueryCarStopPosition的返回：resultCode和停车点列表Data
 */
public class CarStopPositionResponse extends ResponseMoudle {

	private List<CarStopPosition> Data;

	public List<CarStopPosition> getData() {
		return Data;
	}

	public void setData(List<CarStopPosition> data) {
		Data = data;
	}

}
