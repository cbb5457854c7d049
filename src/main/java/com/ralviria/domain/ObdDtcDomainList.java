/*
 * Pairs one page of fault-code records with a page count; the capitalised field is reached only
 * through getObdDtcList and setObdDtcList.
 */
package com.ralviria.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 车联网报文：故障码和故障码描述列表
 */
public class ObdDtcDomainList implements Serializable {
	private List<ObdDtcDomain> ObdDtcList;
	private long pages;

	public List<ObdDtcDomain> getObdDtcList() {
		return ObdDtcList;
	}

	public void setObdDtcList(List<ObdDtcDomain> ObdDtcList) {
		this.ObdDtcList = ObdDtcList;
	}

	public long getPages() {
		return pages;
	}

	public void setPages(long pages) {
		this.pages = pages;
	}

}
