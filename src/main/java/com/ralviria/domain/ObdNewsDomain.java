/*
 * Serializable bean for one system message, with a getter and setter for each of its three
 * strings.
 */
package com.ralviria.domain;

import java.io.Serializable;

/**
 * 一条系统消息：标题、发布时间和正文
 */
public class ObdNewsDomain implements Serializable {

	private String newtitle; // 标题
	/**
	 * Kept as a plain string; nothing here parses it as a date.
	 */
	private String createdon; // 发布时间
	private String newscontent; // 正文

	public String getNewtitle() {
		return newtitle;
	}

	public void setNewtitle(String newtitle) {
		this.newtitle = newtitle;
	}

	public String getCreatedon() {
		return createdon;
	}

	public void setCreatedon(String createdon) {
		this.createdon = createdon;
	}

	public String getNewscontent() {
		return newscontent;
	}

	public void setNewscontent(String newscontent) {
		this.newscontent = newscontent;
	}

}
