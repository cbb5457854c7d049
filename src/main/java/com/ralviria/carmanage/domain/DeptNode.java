/*
 * Represents a department node whose children are built from the raw DeptAndCarNode entries in
 * SubDepts. On the first call, getChildren turns each entry into either a CarNode or a nested
 * DeptNode. It then caches the resulting list in the inherited children field. Nested departments
 * receive their raw entries unchanged and convert them only when their own getChildren runs, so
 * the tree is built one level at a time.
 */
package com.ralviria.carmanage.domain;

import java.util.ArrayList;
import java.util.List;

public class DeptNode extends Node{

	private String DeptId;
	private String DeptNm;
	private List<DeptAndCarNode> SubDepts = new ArrayList<DeptAndCarNode>();
	/**
	 * Accumulates the converted children, and becomes the cached children list once conversion
	 * finishes.
	 */
	private List<Node> deptNodes = new ArrayList<Node>();
	/**
	 * Only read and written through isSearched/setSearched; no logic in this class consults it.
	 */
	private boolean isSearched;
	@Override
	public List<? extends Node> getChildren() {
		// Builds the child list lazily: entries with a car id become car nodes, entries with a dept id become sub-departments
		if (children == null) {
			for (DeptAndCarNode node : SubDepts) {
				// The car check comes first, so an entry carrying both ids becomes a car, and an
				// entry with neither id is skipped. Example: entries [car A, dept B, entry with no
				// ids] give children [CarNode A, DeptNode B].
				if (node.getCarId() != null) {
					CarNode carNode = new CarNode();
					carNode.setCarId(node.getCarId());
					carNode.setCarNo(node.getCarNo());
					carNode.setKeyId(node.getKeyId());
					carNode.setComesolarId(node.getComesolarId());
					carNode.setTermStatus(node.getTermStatus());
					carNode.setBindStatus(node.getBindStatus());
					deptNodes.add(carNode);
				} else if (node.getDeptId() != null) {
					DeptNode deptNode = new DeptNode();
					deptNode.setDeptId(node.getDeptId());
					deptNode.setDeptNm(node.getDeptNm());
					// The raw list is passed down without conversion, and the new node converts it
					// lazily on its own first getChildren call.
					deptNode.setSubDepts(node.getSubDepts());
					deptNodes.add(deptNode);
				}
			}

			// Once cached, this list is returned on every later call, so a setSubDepts made
			// afterwards has no effect on the children.
			children = deptNodes;
			return children;
		} else {
			return children;
		}
	}

	@Override
	public String getText() {
		return DeptNm;
	}

	public String getDeptId() {
		return DeptId;
	}

	public void setDeptId(String deptId) {
		DeptId = deptId;
	}

	public String getDeptNm() {
		return DeptNm;
	}

	public void setDeptNm(String deptNm) {
		DeptNm = deptNm;
	}

	public List<DeptAndCarNode> getSubDepts() {
		return SubDepts;
	}

	public void setSubDepts(List<DeptAndCarNode> subDepts) {
		SubDepts = subDepts;
	}

	public boolean isSearched() {
		return isSearched;
	}

	public void setSearched(boolean searched) {
		isSearched = searched;
	}
}
