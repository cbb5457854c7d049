/*
 * Holds version information as four text fields with no conversions.
 */
package com.ralviria.carmanage.domain.response;

/**
 * QueryVersion的返回：最新版本号（整数文本）、版本名、下载地址和更新说明
 */
public class VersionResponse extends ResponseMoudle {

	/**
	 * The version code is text; a numeric comparison needs parsing, and Integer.parseInt throws on
	 * null or non-numeric input.
	 */
	private String VerCode;
	private String VerName;
	private String DownUrl;
	private String VersionInfo;

	public String getVerCode() {
		return VerCode;
	}

	public void setVerCode(String verCode) {
		VerCode = verCode;
	}

	public String getVerName() {
		return VerName;
	}

	public void setVerName(String verName) {
		VerName = verName;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}

	public String getVersionInfo() {
		return VersionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		VersionInfo = versionInfo;
	}

}
