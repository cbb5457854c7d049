/*
 * Adds to ResponseMoudle one list of dictionary entries; it stays null until set, so check it
 * before iterating.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

/**
 * 省、市、区县查询的返回：resultCode和列表ProvinceList（三级共用）
 */
public class ProvinceInfoResponse extends ResponseMoudle {

	private List<ProvinceInfo> ProvinceList;

	public List<ProvinceInfo> getProvinceList() {
		return ProvinceList;
	}

	public void setProvinceList(List<ProvinceInfo> provinceList) {
		ProvinceList = provinceList;
	}

}
