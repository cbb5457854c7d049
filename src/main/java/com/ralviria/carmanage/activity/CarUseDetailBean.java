/*
 * Plain data holder for one vehicle-use record: every field is a String with a matching getter and
 * setter. There is no logic, validation or conversion, so callers fill it through the setters and
 * read back the same values.
 */
package com.ralviria.carmanage.activity;

public class CarUseDetailBean {

	/**
	 * Fields start as null and stay null until their setter is called; no constructor fills them.
	 */
	private String BizId;
	private String Linkmanphone;
	private String Usereasons;
	private String Departuretime;
	private String Returntime;
	private String Vehicleroute;
	private String Vehiclepersonnel;
	private String Approvalopinion;
	private String Driverid;
	private String Drivername;
	private String Driverphone;
	/**
	 * Readings, distance, tolls and fees are kept as text like every other field, so no number
	 * check happens here and any text set is returned unchanged.
	 */
	private String Boardingreadings;
	private String Alightreading;
	private String Kilometernumber;
	private String Passingbridges;
	private String Parkingrate;
	private String Cashrefuelingfee;
	private String Realdeparturetime;
	private String Realreturntime;
	private String Signatureconfirmation;
	private String Remarks;
	private String groupid;
	private String groupname;
	private String linkman;
	/**
	 * Lowercase like groupid, groupname and linkman, while most other fields start with a capital;
	 * the getters and setters follow the field names as written.
	 */
	private String resultCode;
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getBizId() {
		return BizId;
	}
	/**
	 * The field name differs from the parameter only in its first letter, so plain assignment
	 * reaches the field without this; the other capitalized setters rely on the same difference.
	 */
	public void setBizId(String bizId) {
		BizId = bizId;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getLinkman() {
		return linkman;
	}
	/**
	 * Setters store the reference as given: no trimming or null check, so passing null clears the
	 * value.
	 */
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getLinkmanphone() {
		return Linkmanphone;
	}
	public void setLinkmanphone(String linkmanphone) {
		Linkmanphone = linkmanphone;
	}
	public String getUsereasons() {
		return Usereasons;
	}
	public void setUsereasons(String usereasons) {
		Usereasons = usereasons;
	}
	public String getDeparturetime() {
		return Departuretime;
	}
	public void setDeparturetime(String departuretime) {
		Departuretime = departuretime;
	}
	public String getReturntime() {
		return Returntime;
	}
	public void setReturntime(String returntime) {
		Returntime = returntime;
	}
	public String getVehicleroute() {
		return Vehicleroute;
	}
	public void setVehicleroute(String vehicleroute) {
		Vehicleroute = vehicleroute;
	}
	public String getVehiclepersonnel() {
		return Vehiclepersonnel;
	}
	public void setVehiclepersonnel(String vehiclepersonnel) {
		Vehiclepersonnel = vehiclepersonnel;
	}
	public String getApprovalopinion() {
		return Approvalopinion;
	}
	public void setApprovalopinion(String approvalopinion) {
		Approvalopinion = approvalopinion;
	}
	public String getDriverid() {
		return Driverid;
	}
	public void setDriverid(String driverid) {
		Driverid = driverid;
	}
	public String getDrivername() {
		return Drivername;
	}
	public void setDrivername(String drivername) {
		Drivername = drivername;
	}
	public String getDriverphone() {
		return Driverphone;
	}
	public void setDriverphone(String driverphone) {
		Driverphone = driverphone;
	}
	public String getBoardingreadings() {
		return Boardingreadings;
	}
	public void setBoardingreadings(String boardingreadings) {
		Boardingreadings = boardingreadings;
	}
	public String getAlightreading() {
		return Alightreading;
	}
	public void setAlightreading(String alightreading) {
		Alightreading = alightreading;
	}
	public String getKilometernumber() {
		return Kilometernumber;
	}
	public void setKilometernumber(String kilometernumber) {
		Kilometernumber = kilometernumber;
	}
	public String getPassingbridges() {
		return Passingbridges;
	}
	public void setPassingbridges(String passingbridges) {
		Passingbridges = passingbridges;
	}
	public String getParkingrate() {
		return Parkingrate;
	}
	public void setParkingrate(String parkingrate) {
		Parkingrate = parkingrate;
	}
	public String getCashrefuelingfee() {
		return Cashrefuelingfee;
	}
	public void setCashrefuelingfee(String cashrefuelingfee) {
		Cashrefuelingfee = cashrefuelingfee;
	}
	public String getRealdeparturetime() {
		return Realdeparturetime;
	}
	public void setRealdeparturetime(String realdeparturetime) {
		Realdeparturetime = realdeparturetime;
	}
	public String getRealreturntime() {
		return Realreturntime;
	}
	public void setRealreturntime(String realreturntime) {
		Realreturntime = realreturntime;
	}
	/**
	 * Getters return the stored reference directly; an unset field comes back as null, not an
	 * empty string.
	 */
	public String getSignatureconfirmation() {
		return Signatureconfirmation;
	}
	public void setSignatureconfirmation(String signatureconfirmation) {
		Signatureconfirmation = signatureconfirmation;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

}
