/*
 * Carries a user's base profile (name, sex, ID number, registered province and city, education,
 * marital, car and house status, age and contacts) together with option lists of City and NameId
 * entries. Every field is private and is read and written only through plain accessors with no
 * validation. Numbers start at 0, the flag at false, and strings and lists at null until set.
 * Nothing here links a stored int code to an entry of its option list.
 */
package com.rennevel.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AccountInforamtion {

	/**
	 * Under JavaBeans naming the getter isAddBaseInfo names the property addBaseInfo, while the
	 * setter setIsAddBaseInfo names isAddBaseInfo, so the two accessors describe different bean
	 * properties.
	 */
	private boolean isAddBaseInfo;
	// 真实姓名
	private String realName;
	// 性别
	private String sex;
	// 身份证号
	private String idNo;
	// 所属省份
	private int registedPlacePro;
	// 所属身份城市
	private int registedPlaceCity;
	// 学历
	private int higtestEdu;
	// 用户婚姻状况
	private int maritalStatus;
	// 用户的车情况

	private int CarStatus;
	// 用户的房子情况
	private int housrseStatus;
	// 用户的年龄
	private int age;
	// 联系方式1
	private String cellPhone1;
	// 联系方式2
	private String cellPhone2;
	// 电子邮件
	private String email;

	/**
	 * Holds City elements, while the other five option lists hold NameId elements.
	 */
	private List<City> cityList;

	private List<NameId> provinceList;

	private List<NameId> housesList;

	private List<NameId> educationsList;

	private List<NameId> maritalsList;
	private List<NameId> carList;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getRegistedPlacePro() {
		return registedPlacePro;
	}

	public void setRegistedPlacePro(int registedPlacePro) {
		this.registedPlacePro = registedPlacePro;
	}

	public int getRegistedPlaceCity() {
		return registedPlaceCity;
	}

	public void setRegistedPlaceCity(int registedPlaceCity) {
		this.registedPlaceCity = registedPlaceCity;
	}

	public int getHigtestEdu() {
		return higtestEdu;
	}

	public void setHigtestEdu(int higtestEdu) {
		this.higtestEdu = higtestEdu;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public int getCarStatus() {
		return CarStatus;
	}

	/**
	 * fastjson binds the JSON key named CarStatus, with its capital C, to this setter.
	 */
	@JSONField(name = "CarStatus")
	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}

	public int getHousrseStatus() {
		return housrseStatus;
	}

	public void setHousrseStatus(int housrseStatus) {
		this.housrseStatus = housrseStatus;
	}

	public String getCellPhone1() {
		return cellPhone1;
	}

	public void setCellPhone1(String cellPhone1) {
		this.cellPhone1 = cellPhone1;
	}

	public String getCellPhone2() {
		return cellPhone2;
	}

	public void setCellPhone2(String cellPhone2) {
		this.cellPhone2 = cellPhone2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	public List<NameId> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<NameId> provinceList) {
		this.provinceList = provinceList;
	}

	public List<NameId> getHousesList() {
		return housesList;
	}

	public void setHousesList(List<NameId> housesList) {
		this.housesList = housesList;
	}

	public List<NameId> getEducationsList() {
		return educationsList;
	}

	public void setEducationsList(List<NameId> educationsList) {
		this.educationsList = educationsList;
	}

	public List<NameId> getMaritalsList() {
		return maritalsList;
	}

	public void setMaritalsList(List<NameId> maritalsList) {
		this.maritalsList = maritalsList;
	}

	public List<NameId> getCarList() {
		return carList;
	}

	public void setCarList(List<NameId> carList) {
		this.carList = carList;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public boolean isAddBaseInfo() {
		return isAddBaseInfo;
	}

	public void setIsAddBaseInfo(boolean isAddBaseInfo) {
		this.isAddBaseInfo = isAddBaseInfo;
	}

	@Override
	public String toString() {
		// Prints the fourteen scalar fields in declaration order and leaves out all six lists.
		return "AccountInforamtion [isAddBaseInfo=" + isAddBaseInfo
				+ ", realName=" + realName + ", sex=" + sex + ", idNo=" + idNo
				+ ", registedPlacePro=" + registedPlacePro
				+ ", registedPlaceCity=" + registedPlaceCity + ", higtestEdu="
				+ higtestEdu + ", maritalStatus=" + maritalStatus
				+ ", CarStatus=" + CarStatus + ", housrseStatus="
				+ housrseStatus + ", age=" + age + ", cellPhone1=" + cellPhone1
				+ ", cellPhone2=" + cellPhone2 + ", email=" + email + "]";
	}

}
