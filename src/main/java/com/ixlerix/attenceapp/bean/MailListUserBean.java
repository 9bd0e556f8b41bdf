/*
 * Holds one person in the address book as strings only, with no setters, so values come from
 * reflective parsing of JSON keys that match the field names. Being Serializable lets it travel
 * inside a serialized MailListDeptBean.
 */
package com.ixlerix.attenceapp.bean;

import java.io.Serializable;

/**
 * 通讯录人员，由Gson解析（字段名即JSON键）
 */
public class MailListUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id; // id
	private String name; // 姓名
	private String nickname; // 昵称
	private String shortNum; // 短号
	private String mobile; // 手机号
	private String position; // 职位
	private String office; // 办公室
	private String jobNum; // 工号
	private String companyPhone; // 公司电话
	/**
	 * Kept as raw text; no mapping to a display label happens here.
	 */
	private String sex; // 性别
	private String email; // 邮箱
	private String qq; // QQ
	private String weChat; // 微信
	private String origin; // 籍贯
	private String nation; // 民族
	private String cardNo; // 身份证号
	/**
	 * Stored unparsed, so its format is whatever the server sends.
	 */
	private String birthday; // 生日
	private String marital; // 婚姻状况 0未婚
	private String address; // 住址
	private String contactsPhone; // 紧急联系人电话
	private String picture; // 头像

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getShortNum() {
		return shortNum;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPosition() {
		return position;
	}

	public String getOffice() {
		return office;
	}

	public String getJobNum() {
		return jobNum;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public String getSex() {
		return sex;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWeChat() {
		return weChat;
	}

	public String getOrigin() {
		return origin;
	}

	public String getNation() {
		return nation;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMarital() {
		return marital;
	}

	public String getAddress() {
		return address;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public String getPicture() {
		return picture;
	}
}
