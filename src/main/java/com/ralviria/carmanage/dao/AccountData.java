/*
 * Maps one saved login to a row of account_data through ORMLite annotations. The id is generated
 * by the database, and account carries a unique constraint, so the database rejects a second row
 * with the same account. ORMLite uses the no-argument constructor to build the objects it reads.
 */
package com.ralviria.carmanage.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本机登录过的账号（账号管理列表）。account 唯一。
 */
@DatabaseTable(tableName = "account_data")
public class AccountData {

	@DatabaseField(generatedId = true)
	private int id;

	// 登录账号，形如 用户名@公司名
	@DatabaseField(unique = true)
	private String account;

	@DatabaseField
	private String password;

	// 头像文件名，拼在 headIcons/ 地址之后
	@DatabaseField
	private String headIconUrl;

	public AccountData() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeadIconUrl() {
		return headIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}
}
