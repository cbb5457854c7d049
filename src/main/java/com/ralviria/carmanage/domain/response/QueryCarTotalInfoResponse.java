/*
 * Adds a list of per-car totals to the inherited resultCode.
 */
package com.ralviria.carmanage.domain.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @descption 类的描述 Response：24小时和7天月的
 */
public class QueryCarTotalInfoResponse extends ResponseMoudle{
	/**
	 * Binds the JSON Data array to this field under a descriptive Java name.
	 */
	@SerializedName("Data")
	private List<QueryCarTotalInfo> queryCarTotalInfo;

	public List<QueryCarTotalInfo> getQueryCarTotalInfo() {
		return queryCarTotalInfo;
	}

	public void setQueryCarTotalInfo(List<QueryCarTotalInfo> queryCarTotalInfo) {
		this.queryCarTotalInfo = queryCarTotalInfo;
	}

	
	
}
