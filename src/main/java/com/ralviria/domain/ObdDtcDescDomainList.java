/*
 * Pairs one page of fault-code-with-description records with a page count; the list is null and
 * pages zero until the setters run.
 */
package com.ralviria.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 车联网报文：故障码和故障码描述列表
 */
public class ObdDtcDescDomainList implements Serializable {
	private List<ObdDtcDescDomain> obdDtcDescList;
	private long pages;

	public List<ObdDtcDescDomain> getObdDtcDescList() {
		return obdDtcDescList;
	}

	public void setObdDtcDescList(List<ObdDtcDescDomain> obdDtcDescList) {
		this.obdDtcDescList = obdDtcDescList;
	}

	public long getPages() {
		return pages;
	}

	public void setPages(long pages) {
		this.pages = pages;
	}

}
