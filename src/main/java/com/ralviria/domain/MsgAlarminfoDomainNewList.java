/*
 * Pairs one page of alarm records with a page count; the list starts null and pages zero, and the
 * setter stores the given list reference as is.
 */
package com.ralviria.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 车联网报文：报警信息列表
 */
public class MsgAlarminfoDomainNewList implements Serializable {
	private List<MsgAlarminfoDomainNew> alarminfoList;
	private long pages;

	public List<MsgAlarminfoDomainNew> getAlarminfoList() {
		return alarminfoList;
	}

	public void setAlarminfoList(List<MsgAlarminfoDomainNew> alarminfoList) {
		this.alarminfoList = alarminfoList;
	}

	public long getPages() {
		return pages;
	}

	public void setPages(long pages) {
		this.pages = pages;
	}

}
