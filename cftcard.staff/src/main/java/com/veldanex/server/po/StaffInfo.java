/*
 * Staff record bean kept in CFT_STAFF_INFO, one column per field; role and department are saved as
 * STAFF_ROLE_ID and DEPARTMENT_ID and reloaded through find. The staff combo offers these records
 * by id and name after an "" entry that stands for all staff.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;

/**
 * 员工资料
 */
public class StaffInfo {

	private String id;
	private String no;
	private String name;
	/**
	 * "1" or "2" as in the sex combo; getSexById shows any other value, null included, as "".
	 */
	private String sex;
	private String staffIdNo;
	/**
	 * Stored as text; the date field writes it as yyyy-MM-dd, and an empty or malformed text opens
	 * the calendar on today.
	 */
	private String birthday;
	private String telephone;
	private String mobile;
	private String email;
	private String address;
	private String entryDate;
	/**
	 * On save, a role whose id is empty or blank is written as NULL rather than an empty string,
	 * since trimToNull is applied to po ids.
	 */
	private StaffRole staffRole;
	private BigDecimal baseWage;
	private Department department;
	private String pwd;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStaffIdNo() {
		return staffIdNo;
	}

	public void setStaffIdNo(String staffIdNo) {
		this.staffIdNo = staffIdNo;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public StaffRole getStaffRole() {
		return staffRole;
	}

	public void setStaffRole(StaffRole staffRole) {
		this.staffRole = staffRole;
	}

	public BigDecimal getBaseWage() {
		return baseWage;
	}

	public void setBaseWage(BigDecimal baseWage) {
		this.baseWage = baseWage;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
