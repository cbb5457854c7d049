/*
 * Holds one oil card's totals and its record list, plus the inherited resultCode.
 */
package com.ralviria.carmanage.domain.response;

import java.util.List;

public class OilCardResponse extends ResponseMoudle {
	private String CardNo;
	/**
	 * Spelled TotalLittler as it stands, and its accessors follow that spelling.
	 */
	private String  TotalLittler;
	private String TotalAmount;
	
	/**
	 * A list of OilCard records; null if none were set.
	 */
	private List<OilCard> Data;

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

 

	public String getTotalLittler() {
		return TotalLittler;
	}

	public void setTotalLittler(String totalLittler) {
		TotalLittler = totalLittler;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public List<OilCard> getData() {
		return Data;
	}

	public void setData(List<OilCard> data) {
		Data = data;
	}

	 
}
