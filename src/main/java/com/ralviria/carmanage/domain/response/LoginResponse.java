/*
 * Holds the signed-in user's profile as text: ids, company, name, role, contact, display flags,
 * permissions and avatar address. Every field is a String, flags and ids included, and no field is
 * validated, so an unset value stays null.
 */
package com.ralviria.carmanage.domain.response;

/**
 * 登录返回的用户信息，全部为文本；登录后由ProjectApplication持有，也以JSON存入偏好。
 */
public class LoginResponse {

	private String resultCode;
	/**
	 * All ids are strings, so equality checks must use equals, not ==.
	 */
	private String UserId; // 用户id
	private String CompanyId; // 公司id
	private String CompanyName; // 公司名称
	private String UserName; // 用户姓名
	private String RoleCode; // 角色：admin、deptleader、employee、driver、leader
	private String Mobile; // 手机号
	/**
	 * The flag is held as a string, so checks compare text rather than a boolean; null means it
	 * was never set.
	 */
	private String IsBss; // "1"时通讯卡号不可编辑
	/**
	 * The permission string is opaque here; nothing in this class splits or interprets it.
	 */
	private String Pri; // 权限串
	/**
	 * Also a text flag; a null value is not equal to "0", so code testing for "0" treats an unset
	 * value as not hidden.
	 */
	private String IsShowMenu; // "0"时隐藏碰撞提醒
	private String HeadIconUrl; // 头像地址

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getRoleCode() {
		return RoleCode;
	}

	public void setRoleCode(String roleCode) {
		RoleCode = roleCode;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getIsBss() {
		return IsBss;
	}

	public void setIsBss(String isBss) {
		IsBss = isBss;
	}

	public String getPri() {
		return Pri;
	}

	public void setPri(String pri) {
		Pri = pri;
	}

	public String getIsShowMenu() {
		return IsShowMenu;
	}

	public void setIsShowMenu(String isShowMenu) {
		IsShowMenu = isShowMenu;
	}

	public String getHeadIconUrl() {
		return HeadIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		HeadIconUrl = headIconUrl;
	}
}
