/*
 * Pairs a list of ObdNewsDomain items with a page count; the list starts null and pages at zero
 * until set.
 */
package com.ralviria.domain;

import java.io.Serializable;
import java.util.List;

/**
 * News列表
 */
public class ObdNewsDomainList implements Serializable {
	private List<ObdNewsDomain> newList;
	private long pages;

	public List<ObdNewsDomain> getNewList() {
		return newList;
	}
	public void setNewList(List<ObdNewsDomain> newList) {
		this.newList = newList;
	}
	public long getPages() {
		return pages;
	}
	public void setPages(long pages) {
		this.pages = pages;
	}

}
