/*
 * Base for tree nodes that work out their depth, leaf status and visibility by walking the parent
 * chain. Children come from getChildren, which subclasses may override, and parent links must be
 * set by whoever builds the tree; without them every node reports level 0 and counts as a root.
 */
package com.ralviria.carmanage.domain;

import java.util.List;

/**
 * 树节点基类：公司、部门、车辆节点都继承它。子节点由子类提供，父节点由适配器在加入节点时设置。
 * 展开、勾选和父节点只是界面状态，字段为transient，Gson不读写它们。
 */
public abstract class Node {

	/**
	 * 子节点；子类可以在getChildren中按需填充。
	 */
	protected transient List<? extends Node> children;

	private transient Node parent;

	private transient boolean isExpanded;

	private transient boolean isChecked;

	public List<? extends Node> getChildren() {
		return children;
	}

	/**
	 * 节点显示的文字，子类返回自己的名称。
	 */
	public String getText() {
		return "";
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	/**
	 * 没有子节点（null或空）即为叶子。
	 */
	public boolean isLeaf() {
		// Goes through getChildren rather than the field, so subclasses that fill children lazily
		// are counted correctly.
		List<? extends Node> list = getChildren();
		return list == null || list.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * 层级：根为0，每往下一层加1。
	 */
	public int getLevel() {
		// Recursion up the parent chain, one call per ancestor: a root gives 0, its child 1, a
		// grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 * 任一祖先节点处于折叠状态时返回true，此时节点不显示。
	 */
	public boolean isParentCollapsed() {
		if (parent == null) {
			return false;
		}
		// Example: root expanded, parent collapsed; a grandchild returns true at its parent's
		// check without climbing further.
		return !parent.isExpanded() || parent.isParentCollapsed();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 每个节点都可勾选；是否显示勾选框另由适配器决定。
	 */
	public boolean hasCheckBox() {
		return true;
	}

	/**
	 * 节点图标资源id，-1表示没有图标。
	 */
	public int getIcon() {
		return -1;
	}
}
