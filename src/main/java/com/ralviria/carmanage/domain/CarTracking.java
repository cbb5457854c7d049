/*
 * Holds one car's latest tracking snapshot as a flat set of String properties: position, speeds,
 * terminal status, driver contact, brand, battery and mileage, plus a result code. Every value
 * goes in through a setter and comes out through the matching getter with no conversion,
 * validation or default. Callers parse any numbers themselves, and a field that was never set
 * reads back as null.
 */
package com.ralviria.carmanage.domain;

public class CarTracking {

	/**
	 * This is the only field starting with a lowercase letter, so it is the only setter that must
	 * qualify the assignment with this.
	 */
	private String resultCode;
	private String CarId;  //Car id
	private String CarNo;
	private String KeyId;        //devID
	private String TermStatus;       //Terminal online status
	/**
	 * Latitude and longitude are returned exactly as stored, null included, unlike HAllCarInfo,
	 * whose coordinate getters substitute "0".
	 */
	private String LastLatitude;           //latitude
	private String LastSpeed;             //speed
	private String EngineSpeed;           //rpm
	private String LastRecvtime;         //locate time
	private String LastLongitude;           //longitude
	private String Direction;
	private String DriverName;            //driver
	private String DriverMibile;    //phone number of driver
	private String ObdSupport;
	private String LogoName;       //brand id name
	private String BatteryVoltage;     //battery
	private String TotalMile;           //total
	
	/**
	 * The parameter has the same name as the field here, so this is required. In every other
	 * setter the capitalized field name differs from the lowercase parameter, so an unqualified
	 * assignment is enough.
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	 public String getResultCode() {
			return resultCode;
		}

	public void setCarId(String carId) {
		CarId = carId;
	}
	public String getCarId() {
		return CarId;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}
	public String getCarNo() {
		return CarNo;
	}


	public void setKeyId(String keyId) {
		KeyId = keyId;
	}
	public String getKeyId() {
		return KeyId;
	}

	public void setTermStatus(String termStatus) {
		TermStatus = termStatus;
	}
	public String getTermStatus() {
		return TermStatus;
	}

	/**
	 * Speed, engine speed, voltage and mileage stay as text, so any arithmetic or comparison needs
	 * parsing that handles null and non-numeric values.
	 */
	public void setLastSpeed(String lastSpeed) {
		LastSpeed = lastSpeed;
	}
	public String getLastSpeed() {
		return LastSpeed;
	}
	public void setEngineSpeed(String engineSpeed) {
		EngineSpeed = engineSpeed;
	}
	public String getEngineSpeed() {
		return EngineSpeed;
	}

	public void setLastRecvtime(String lastRecvtime) {
		LastRecvtime = lastRecvtime;
	}
	public String getLastRecvtime() {
		return LastRecvtime;
	}
	public void setLastLatitude(String lastLatitude) {
		LastLatitude = lastLatitude;
	}
	public String getLastLatitude() {
		return LastLatitude;
	}

	public void setLastLongitude(String lastLongitude) {
		LastLongitude = lastLongitude;
	}
	public String getLastLongitude() {
		return LastLongitude;
	}

	public void setDirection(String direction) {
		Direction = direction;
	}
	public String getDirection() {
		return Direction;
	}
	
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverMibile(String driverMibile) {
		DriverMibile = driverMibile;
	}
	public String getDriverMibile() {
		return DriverMibile;
	}
	
	public void setObdSupport(String obdSupport) {
		ObdSupport = obdSupport;
	}
	public String getObdSupport() {
		return ObdSupport;
	}
	
    public void setLogoName(String logoName) {
		LogoName = logoName;
	}
	public String getLogoName() {
		return LogoName;
	}
	public void setBatteryVoltage(String batteryVoltage) {
		BatteryVoltage = batteryVoltage;
	}
	public String getBatteryVoltage() {
		return BatteryVoltage;
	}
	public void setTotalMile(String totalMile) {
		TotalMile = totalMile;
	}
	public String getTotalMile() {
		return TotalMile;
	}
}
