/*
 * Holds one vehicle's latest tracking snapshot: identity, terminal status, last position, speed,
 * engine speed, heading, total mileage and battery voltage. It also carries the resultCode
 * inherited from ResponseMoudle. Every value is a String returned exactly as set, so numeric use
 * needs parsing and a null check.
 */
package com.ralviria.carmanage.domain.response;

public class CarTrackingResponse extends ResponseMoudle {
	/**
	 * 车辆主键
	 */
	private String CarId; 

	/**
	 * 车牌号
	 */
	private String CarNo; 

	/**
	 * 车辆钥匙
	 */
	private String KeyId; 

	/**
	 * 终端状态
	 */
	private String TermStatus; 

	/**
	 * 最后速度
	 */
	private String LastSpeed; 

	/**
	 * 最后接收时间
	 */
	private String LastRecvtime; 

	/**
	 * 最后的纬度
	 */
	private String LastLatitude; 

	/**
	 * 最后的经度
	 */
	private String LastLongitude; 

	/**
	 * 发动机转速;单位: 转/分
	 */
	private String EngineSpeed; 

	/**
	 * 最后指南针方向;注：正北是0,向东角度递增,最大359
	 */
	private String Direction; 

	/**
	 * 总公里数
	 */
	private String TotalMile; 

	/**
	 * 车身电压
	 */
	private String BatteryVoltage;

	public String getCarId() {
		return CarId;
	}

	public void setCarId(String carId) {
		CarId = carId;
	}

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

	public String getTermStatus() {
		return TermStatus;
	}

	public void setTermStatus(String termStatus) {
		TermStatus = termStatus;
	}

	public String getLastSpeed() {
		return LastSpeed;
	}

	public void setLastSpeed(String lastSpeed) {
		LastSpeed = lastSpeed;
	}

	/**
	 * The receive time is kept in whatever text format the server sent and is not parsed here.
	 */
	public String getLastRecvtime() {
		return LastRecvtime;
	}

	public void setLastRecvtime(String lastRecvtime) {
		LastRecvtime = lastRecvtime;
	}

	/**
	 * Latitude and longitude are separate strings; both must be parsed and paired to place the
	 * vehicle on a map.
	 */
	public String getLastLatitude() {
		return LastLatitude;
	}

	public void setLastLatitude(String lastLatitude) {
		LastLatitude = lastLatitude;
	}

	public String getLastLongitude() {
		return LastLongitude;
	}

	public void setLastLongitude(String lastLongitude) {
		LastLongitude = lastLongitude;
	}

	public String getEngineSpeed() {
		return EngineSpeed;
	}

	public void setEngineSpeed(String engineSpeed) {
		EngineSpeed = engineSpeed;
	}

	/**
	 * The heading is text; parse it to an integer before rotating a marker or comparing angles.
	 */
	public String getDirection() {
		return Direction;
	}

	public void setDirection(String direction) {
		Direction = direction;
	}

	public String getTotalMile() {
		return TotalMile;
	}

	public void setTotalMile(String totalMile) {
		TotalMile = totalMile;
	}

	public String getBatteryVoltage() {
		return BatteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		BatteryVoltage = batteryVoltage;
	} 


}
