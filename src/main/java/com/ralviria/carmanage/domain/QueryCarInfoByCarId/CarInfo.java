/*
 * Carries one vehicle's record as flat text fields covering brand, series, model year, model,
 * department, dates and device identifiers, each with a getter and setter. Ids are held as
 * strings, so any numeric use needs parsing by the caller. No field is validated or defaulted, so
 * an unset field stays null. When serialized, the whole record travels together.
 */
package com.ralviria.carmanage.domain.QueryCarInfoByCarId;

import java.io.Serializable;

/**
 * QueryCarInfoByCarId返回的一辆车的档案，全部为文本；在车辆信息和编辑界面间随Intent传递
 */
public class CarInfo implements Serializable {

	private String CarNo; // 车牌号
	private String BrandId; // 品牌ID
	private String BrandName; // 品牌名称
	/**
	 * The series id depends on the brand id above; changing the brand without clearing the series
	 * and model fields leaves them out of step, as nothing here links them.
	 */
	private String SerialId; // 车系ID
	private String SerialName; // 车系名称
	/**
	 * The chosen year is expected to be one of the values in ModelYears, but this class does not
	 * check that.
	 */
	private String ModelYear; // 年款
	private String ModelYears; // 车系可选年款，逗号分隔
	/**
	 * Set the model id and ModelName together, since the class keeps no link between an id and its
	 * name.
	 */
	private String CarModelId; // 车型ID
	private String ModelName; // 车型名称
	private String GroupId; // 部门ID
	private String GroupName; // 部门名称
	private String BuyDate; // 年检日期
	private String InsDate; // 保险日期
	private String EngineId; // 发动机号
	private String Vin; // 车架号
	/**
	 * Device and terminal numbers are separate identifiers kept as text, so leading zeros survive.
	 */
	private String KeyId; // 设备号
	private String Comesolarid; // 终端号
	private String OilCardNo; // 油卡号
	private String Location; // OBD安装位置编号

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String brandId) {
		BrandId = brandId;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getSerialId() {
		return SerialId;
	}

	public void setSerialId(String serialId) {
		SerialId = serialId;
	}

	public String getSerialName() {
		return SerialName;
	}

	public void setSerialName(String serialName) {
		SerialName = serialName;
	}

	public String getModelYear() {
		return ModelYear;
	}

	public void setModelYear(String modelYear) {
		ModelYear = modelYear;
	}

	public String getModelYears() {
		return ModelYears;
	}

	public void setModelYears(String modelYears) {
		ModelYears = modelYears;
	}

	public String getCarModelId() {
		return CarModelId;
	}

	public void setCarModelId(String carModelId) {
		CarModelId = carModelId;
	}

	public String getModelName() {
		return ModelName;
	}

	public void setModelName(String modelName) {
		ModelName = modelName;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getBuyDate() {
		return BuyDate;
	}

	public void setBuyDate(String buyDate) {
		BuyDate = buyDate;
	}

	public String getInsDate() {
		return InsDate;
	}

	public void setInsDate(String insDate) {
		InsDate = insDate;
	}

	public String getEngineId() {
		return EngineId;
	}

	public void setEngineId(String engineId) {
		EngineId = engineId;
	}

	public String getVin() {
		return Vin;
	}

	public void setVin(String vin) {
		Vin = vin;
	}

	public String getKeyId() {
		return KeyId;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	public String getComesolarid() {
		return Comesolarid;
	}

	public void setComesolarid(String comesolarid) {
		Comesolarid = comesolarid;
	}

	public String getOilCardNo() {
		return OilCardNo;
	}

	public void setOilCardNo(String oilCardNo) {
		OilCardNo = oilCardNo;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}
}
