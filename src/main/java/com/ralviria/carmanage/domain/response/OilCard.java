/*
 * Holds one fuel card transaction as seven text fields: time, grade, volume, unit price, amount,
 * remaining balance and place. There are no conversions or checks.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 油卡的一条消费记录，全部为文本。Littler是键名原样的拼写（升数）。
 */
public class OilCard {

	/**
	 * Time stays unparsed text; no format is fixed here.
	 */
	private String OpeTime; // 加油时间
	private String OilNo; // 油品标号
	/**
	 * Volume, price, amount and balance are all text; any arithmetic, such as checking volume
	 * times price against amount, needs parsing first.
	 */
	private String Littler; // 升数
	private String Price; // 单价
	private String Amount; // 金额
	private String Balance; // 余额
	private String Address; // 加油地点

	public String getOpeTime() {
		return OpeTime;
	}

	public void setOpeTime(String opeTime) {
		OpeTime = opeTime;
	}

	public String getOilNo() {
		return OilNo;
	}

	public void setOilNo(String oilNo) {
		OilNo = oilNo;
	}

	public String getLittler() {
		return Littler;
	}

	public void setLittler(String littler) {
		Littler = littler;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

}
