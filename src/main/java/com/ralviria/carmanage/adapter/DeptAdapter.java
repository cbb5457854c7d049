package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门选择树：公司为根，只显示部门（车辆节点不显示）。
 * 点击部门行回调DeptNodeClick，点击展开图标或公司行展开/收起。
 */
public class DeptAdapter extends BaseAdapter
{
	private List<Node> allsCache = new ArrayList<Node>();
	private List<Node> alls = new ArrayList<Node>();

	private Context con;
	private LayoutInflater lif;
	private boolean hasCheckBox = true;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	private DeptNodeClick deptNodeClick;

	public DeptAdapter(Context con, CompanyNode root, DeptNodeClick deptNodeClick)
	{
		this.con = con;

		lif = (LayoutInflater) this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.deptNodeClick = deptNodeClick;
		addNode(root);
	}

	/**
	 * 加入节点及其全部下级部门，全部显示，并清除部门的搜索标记
	 */
	public void addNode(Node item)
	{
		if (item instanceof CarNode)
		{
			return;
		}
		if (item instanceof DeptNode)
		{
			((DeptNode) item).setSearched(false);
		}
		alls.add(item);
		allsCache.add(item);
		if (item.isLeaf()) return;
		for (int i = 0; i < item.getChildren().size(); i++)
		{
			Node child = item.getChildren().get(i);
			addNode(child);
			child.setParent(item);
		}
	}

	/**
	 * 搜索后重建列表：全部部门进入缓存，只显示根节点和被搜索到（isSearched）的部门
	 */
	public void addNodeWhenSearch(Node item)
	{
		if (item instanceof CarNode)
		{
			return;
		}
		if (item.isRoot() || (item instanceof DeptNode && ((DeptNode) item).isSearched()))
		{
			alls.add(item);
		}
		allsCache.add(item);
		if (item.isLeaf())
			return;
		for (int i = 0; i < item.getChildren().size(); i++)
		{
			addNodeWhenSearch(item.getChildren().get(i));
		}
	}

	/**
	 * 按缓存顺序重建显示行：上级全部展开的节点和根节点显示
	 */
	private void filterNode()
	{
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot())
				alls.add(n);
		}
	}

	public void setCheckBox(boolean hasCheckBox)
	{
		this.hasCheckBox = hasCheckBox;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon)
	{
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * set expand level
	 * @param level the max level you need to show when first time come in
	 */
	public void setExpandLevel(int level)
	{
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node tn = allsCache.get(i);
			if (tn.getLevel() <= level)
			{
				tn.setExpanded(tn.getLevel() < level);
				alls.add(tn);
			}
		}
		this.notifyDataSetChanged();
	}

	public void clear()
	{
		alls.clear();
		allsCache.clear();
	}

	/**
	 * 是否有下级部门（车辆不算）
	 */
	private boolean hasDeptChild(Node node)
	{
		if (node.isLeaf()) return false;
		for (Node child : node.getChildren())
		{
			if (!(child instanceof CarNode))
			{
				return true;
			}
		}
		return false;
	}

	private void expandOrCollapse(Node node)
	{
		node.setExpanded(!node.isExpanded());
		filterNode();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertView == null)
		{
			convertView = lif.inflate(R.layout.listview_item_tree, null);
			vh = new ViewHolder();
			vh.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			vh.chbSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Node n = (Node) v.getTag();
					n.setChecked(((CheckBox) v).isChecked());
					notifyDataSetChanged();
				}
			});
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			vh.tvText = (TextView) convertView.findViewById(R.id.tvText);
			vh.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		final Node node = alls.get(position);

		vh.chbSelect.setTag(node);
		vh.chbSelect.setChecked(node.isChecked());
		if (node.hasCheckBox() && hasCheckBox)
		{
			vh.chbSelect.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.chbSelect.setVisibility(View.GONE);
		}
		if (node.getIcon() == -1)
		{
			vh.ivIcon.setVisibility(View.GONE);
		}
		else
		{
			vh.ivIcon.setVisibility(View.VISIBLE);
			vh.ivIcon.setImageResource(node.getIcon());
		}
		vh.tvText.setText(node.getText());

		if (hasDeptChild(node))
		{
			vh.ivExEc.setVisibility(View.VISIBLE);
			if (node.isExpanded())
			{
				if (expandedIcon != -1)
				{
					vh.ivExEc.setImageResource(expandedIcon);
				}
			}
			else
			{
				if (collapsedIcon != -1)
				{
					vh.ivExEc.setImageResource(collapsedIcon);
				}
			}
			vh.ivExEc.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					expandOrCollapse(node);
				}
			});
		}
		else
		{
			vh.ivExEc.setVisibility(View.INVISIBLE);
			vh.ivExEc.setOnClickListener(null);
		}
		convertView.setPadding(node.getLevel() * 35, 3, 3, 3);

		// 部门行选中部门；公司行只展开/收起
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (node instanceof DeptNode)
				{
					deptNodeClick.onClick((DeptNode) node);
				}
				else
				{
					expandOrCollapse(node);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder
	{
		ImageView ivIcon;
		TextView tvText;
		ImageView ivExEc;
		CheckBox chbSelect;
	}

	public interface DeptNodeClick {
		public void onClick(DeptNode node);
	}
}
