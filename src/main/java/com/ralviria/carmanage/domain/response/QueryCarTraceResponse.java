/*
 * Carries one car's trace: trip totals, counts of driving events, and the list of received track
 * points in MsgRecv. It does not extend ResponseMoudle and keeps its own resultCode. All scalar
 * values are Strings returned as set, so callers parse them and handle null.
 */
package com.ralviria.carmanage.domain.response;

import com.ralviria.carmanage.domain.MsgRecvDomain;

import java.io.Serializable;
import java.util.List;

/**
 * @descption 类的描述 车辆轨迹--Response:
 */
public class QueryCarTraceResponse implements Serializable {

	/**
	 * 车牌号码
	 */
	private String CarNo;
	
	private String KeyId;
	/**
	 * “轨迹记录总里程_公里”,
	 */
	private String TripMileage;
	/**
	 * 轨迹记录总油耗_升”,
	 */
	private String TripOil;
	/**
	 * “轨迹记录总油耗_升/百公里
	 */
	private String TripOilAvg;

	/**
	 * 以上行程内所有有效接收包平均速度_公里/小时”,
	 */
	private String TripAvgSpeed;

	/**
	 * 急加速
	 */
	private String QuickStart;
	/**
	 * 急刹车
	 */
	private String QuickStop;
	/**
	 * 急转弯
	 */
	private String ShartTurn;

	/**
	 * "HignSpeed":"5",//超速
	 */
	private String HignSpeed;
	/**
	 * 速度异常
	 */
	private String SpeedNotEqual;
	/**
	 * 长怠速
	 */
	private String LongIdle;
	/**
	 * 空挡滑行
	 */
	private String NeuTaxing;

	/**
	 * 轨迹记录表里程 公里
	 */
	private String TripGpsMile;

	/**
	 * 行车点轨迹纪录
	 */
	private List<MsgRecvDomain> MsgRecv;

	/**
	 * Lowercase unlike the other fields here. It is declared because this class does not inherit
	 * resultCode from ResponseMoudle.
	 */
	private String resultCode;

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public String getKeyId() {
		return KeyId;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	/**
	 * TripMileage and TripGpsMile are separate figures sent by the server. Neither is derived here
	 * from the other or from MsgRecv.
	 */
	public String getTripMileage() {
		return TripMileage;
	}

	public void setTripMileage(String tripMileage) {
		TripMileage = tripMileage;
	}

	public String getTripOil() {
		return TripOil;
	}

	public void setTripOil(String tripOil) {
		TripOil = tripOil;
	}

	/**
	 * The per-100 km figure as sent; it is not recomputed from TripOil and TripMileage.
	 */
	public String getTripOilAvg() {
		return TripOilAvg;
	}

	public void setTripOilAvg(String tripOilAvg) {
		TripOilAvg = tripOilAvg;
	}

	public String getTripAvgSpeed() {
		return TripAvgSpeed;
	}

	public void setTripAvgSpeed(String tripAvgSpeed) {
		TripAvgSpeed = tripAvgSpeed;
	}

	public String getQuickStart() {
		return QuickStart;
	}

	public void setQuickStart(String quickStart) {
		QuickStart = quickStart;
	}

	public String getQuickStop() {
		return QuickStop;
	}

	public void setQuickStop(String quickStop) {
		QuickStop = quickStop;
	}

	/**
	 * Spelled ShartTurn as it stands, so callers must use this exact getter name.
	 */
	public String getShartTurn() {
		return ShartTurn;
	}

	public void setShartTurn(String shartTurn) {
		ShartTurn = shartTurn;
	}

	/**
	 * Likewise spelled HignSpeed, matching its field.
	 */
	public String getHignSpeed() {
		return HignSpeed;
	}

	public void setHignSpeed(String hignSpeed) {
		HignSpeed = hignSpeed;
	}

	public String getSpeedNotEqual() {
		return SpeedNotEqual;
	}

	public void setSpeedNotEqual(String speedNotEqual) {
		SpeedNotEqual = speedNotEqual;
	}

	public String getLongIdle() {
		return LongIdle;
	}

	public void setLongIdle(String longIdle) {
		LongIdle = longIdle;
	}

	public String getNeuTaxing() {
		return NeuTaxing;
	}

	public void setNeuTaxing(String neuTaxing) {
		NeuTaxing = neuTaxing;
	}

	public String getTripGpsMile() {
		return TripGpsMile;
	}

	public void setTripGpsMile(String tripGpsMile) {
		TripGpsMile = tripGpsMile;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this response; null
	 * when no points were set.
	 */
	public List<MsgRecvDomain> getMsgRecv() {
		return MsgRecv;
	}

	public void setMsgRecv(List<MsgRecvDomain> msgRecv) {
		MsgRecv = msgRecv;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
