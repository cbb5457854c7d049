/*
 * Adapts TreeAdapter for picking a department. Car nodes are never passed on to TreeAdapter, and
 * department rows report taps through DeptNodeClick. addNode resets each department's searched
 * flag, while addNodeWhenSearch expands a node only when it is the root or a searched department.
 * getView reuses the parent's row and sets the expand-icon listener again on each call, since a
 * recycled row may now stand for another position.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;

/**
 * 部门选择树：在TreeAdapter上只加入公司和部门（车辆节点不加入），点击部门行回调DeptNodeClick，
 * 点击展开图标展开/收起；搜索后只显示根节点和被搜索到（isSearched）的部门。
 */
public class DeptAdapter extends TreeAdapter
{
	private DeptNodeClick deptNodeClick;

	public DeptAdapter(Context con, CompanyNode root, DeptNodeClick deptNodeClick)
	{
		super(con, root);
		this.deptNodeClick = deptNodeClick;
	}

	/**
	 * 加入节点及其下级部门，并清除部门的搜索标记
	 */
	@Override
	public <T extends Node> void addNode(T item)
	{
		// Car nodes return before the super call, so they never reach the tree.
		if (item instanceof CarNode)
		{
			return;
		}
		if (item instanceof DeptNode)
		{
			((DeptNode) item).setSearched(false);
		}
		// The searched flag is already cleared when TreeAdapter receives the node.
		super.addNode(item);
	}

	/**
	 * TreeAdapter显示展开的节点：根节点和被搜索到的部门设为展开
	 */
	@Override
	public <T extends Node> void addNodeWhenSearch(T item)
	{
		if (item instanceof CarNode)
		{
			return;
		}
		// Example: a department with isSearched true is expanded, while an unsearched department
		// or a company below the root is collapsed.
		item.setExpanded(item.isRoot() || (item instanceof DeptNode && ((DeptNode) item).isSearched()));
		super.addNodeWhenSearch(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		final Node node = (Node) getItem(position);
		((ViewHolder) view.getTag()).ivExEc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ExpandOrCollapse(position);
			}
		});
		if (node instanceof DeptNode)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// node is captured on each getView call, so the callback gets the node at the
					// row's current position.
					deptNodeClick.onClick((DeptNode) node);
				}
			});
		}
		return view;
	}

	public interface DeptNodeClick {
		public void onClick(DeptNode node);
	}
}
