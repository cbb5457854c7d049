/*
 * Backs a list view that shows a tree of nodes as an indented flat list. allsCache holds every
 * node in depth-first order and alls holds only the visible rows, which filterNode or
 * setExpandLevel rebuild. A checkbox tick either cascades down the subtree or, in single mode,
 * keeps one car checked at a time. Tapping a branch row toggles it open or closed. Tapping a car
 * leaf goes to a CarNodeClick callback if one was given; otherwise it opens CarPositionActivity
 * when needShowDetail is true, and otherwise toggles the car's check.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CarPositionActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.Node;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseAdapter
{
	
	
	private List<Node> allsCache = new ArrayList<Node>();
	private List<Node> alls = new ArrayList<Node>();
	
	private Context con;
	private LayoutInflater lif;
	private TreeAdapter oThis = this;
	private boolean hasCheckBox = true;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
    /**
     * When true, checkNode allows only one checked car; set through setSelectMode.
     */
    private boolean isSingleMode = false;
    /**
     * Read only when no CarNodeClick is set: true opens the position screen on a car tap, and
     * false toggles the car's check instead.
     */
    private boolean needShowDetail = true;
    /**
     * Optional; when present, it handles every car leaf tap.
     */
    private CarNodeClick carNodeClick;
	
	public TreeAdapter(Context con)
	{
		this.con = con;

		lif = (LayoutInflater)this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public TreeAdapter(Context con, Node root)
	{
		this.con = con;

		lif = (LayoutInflater) this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addNode(root);
	}
	
	public TreeAdapter(Context con, Node root, CarNodeClick carNodeClick)
	{
		this.con = con;

		lif = (LayoutInflater) this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.carNodeClick = carNodeClick;
		addNode(root);
	}
	
	/**
	 * this method is used to add a node into alls.
	 * @param item
	 */
	public <T extends Node> void addNode(T item)
	{
		// Resets the searched flag on each car node. Nodes go into both lists before their
		// children, so every node is visible and kept in pre-order.
		if(item instanceof CarNode)
        {
            ((CarNode)item).setSearched(false);
        }
		alls.add(item);
		allsCache.add(item);
		if(item.isLeaf()) return;
		for(int i = 0; i < item.getChildren().size(); i++)
		{
			addNode((T)item.getChildren().get(i));
			((T)item.getChildren().get(i)).setParent(item);	
		}	
	}
	
	/**
	 * this method adds a node and all of its descendants into the cache recursively;
	 * only expanded nodes are added into alls.
	 * @param <T>
	 * @param item
	 */
	public <T extends Node> void addNodeWhenSearch(T item) 
	{
		
		// The cache gets every node and alls gets only expanded ones; parent links are left
		// untouched.
		if(item.isExpanded())
		{
			alls.add(item);
		}
		allsCache.add(item);
		if (item.isLeaf())
			return;
		for (int i = 0; i < item.getChildren().size(); i++) 
		{
			addNodeWhenSearch((T) item.getChildren().get(i));
		}
	}
	
	public <T extends Node> void initRootNode(T item)
	{
		
		// Builds the cache and the parent links only; alls keeps its contents until setExpandLevel
		// rebuilds it.
		if(item instanceof CarNode)
		{
			((CarNode)item).setSearched(false);
		}
		allsCache.add(item);
		if(item.isLeaf()) return;
		for(int i = 0; i < item.getChildren().size(); i++)
		{
			initRootNode((T)item.getChildren().get(i));
			((T)item.getChildren().get(i)).setParent(item);
		}
	}
	
	private void checkNode(Node n, boolean isChecked)
    {
	    // In single mode, a car tick first clears every node in alls (the visible rows only) and
	    // then sets the tapped car, while a tick on a non-car node is undone so it stays
	    // unchecked. Outside single mode the value cascades to all descendants.
	    if(isSingleMode)
	    {
	        if(n instanceof CarNode)
	        {
	            for(Node nT : alls)
	            {
	                nT.setChecked(false);
	            }
	            n.setChecked(isChecked);
	        }
	        else
	        {
	            n.setChecked(false);
	        }
	        
	    }
	    else
	    {
	        n.setChecked(isChecked);
            if (n.isLeaf())
            {
                return;
            }
            else
            {
                for (int i = 0; i < n.getChildren().size(); i++)
                {
                    checkNode((Node) n.getChildren().get(i), isChecked);
                }
            }
	    }
    }
	
	/**
	 * Sets the node, then walks up: if every other sibling is checked, the parent gets the same
	 * value and the test repeats one level higher. Example: parent P has children A and B, with B
	 * checked; unCheckNode(A, false) also sets P to false and goes on to P's parent. If B were
	 * unchecked, the walk would stop at A.
	 */
	public void unCheckNode(Node n, boolean isChecked)
	{
		n.setChecked(isChecked);
		if(n.getParent() != null)
		{
			// Logs the first sibling's checked state and does not affect the result.
			Log.d("parentSize", ((Node) n.getParent().getChildren().get(0)).isChecked() + "");
			boolean flag = false;
			//判断兄弟节点是否有未选中的
			for(int i = 0; i < n.getParent().getChildren().size(); i++)
			{
				if(n.getParent().getChildren().get(i) != n)
				{
					if(((Node) n.getParent().getChildren().get(i)).isChecked() == false)
					{
						flag = true;
						break;
					}
				}
				
			}
			if(!flag) //兄弟节点全部选中时，继续处理父节点
			{
				unCheckNode(n.getParent(), isChecked);
			}
		}
		
	}
	
	public List<Node> getSeletedNodes()
	{
		List<Node> seletedList = new ArrayList<Node>();
		// Reads the cache, so checked nodes in collapsed branches are included.
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			if (n.isChecked())
			{
				seletedList.add(n);
			}
		}
		return seletedList;
	}
	
	private void filterNode()
	{
		alls.clear();
		for(int i = 0; i < allsCache.size(); i++)
		{
			Node n = allsCache.get(i);
			// The root is kept in every case; other nodes are kept when isParentCollapsed() is
			// false.
			if(!n.isParentCollapsed() || n.isRoot())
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
		// Example: with level 0 only level 0 nodes are shown, marked collapsed; with level 2,
		// levels 0 and 1 are marked expanded and level 2 nodes are shown collapsed.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++)
		{
			Node tn = (Node) allsCache.get(i);
			if (tn.getLevel() <= level)
			{
				if (tn.getLevel() < level)
				{
					tn.setExpanded(true);
				}
				else
				{
					tn.setExpanded(false);
				}
				alls.add(tn);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void ExpandOrCollapse(int position)
	{
		// position indexes the visible rows; tapping a leaf changes nothing.
		Node n = alls.get(position);
		if(n != null)
		 {
			 if(!n.isLeaf())
			 {
				 n.setExpanded(!n.isExpanded());
				 filterNode();
				 this.notifyDataSetChanged();
			 }
		 }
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
		ViewHolder vh = null;
		if(convertView == null)
		{
			convertView = lif.inflate(R.layout.listview_item_tree, null);
			vh = new ViewHolder();
			
			vh.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			// Added once per inflated row; it finds its node through the tag set on each bind, so
			// recycled rows act on the node they now show.
			vh.chbSelect.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Node cn = (Node) v.getTag();
					checkNode(cn, ((CheckBox)v).isChecked());
					oThis.notifyDataSetChanged();
				}

			});
			
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			vh.tvText = (TextView) convertView.findViewById(R.id.tvText);
			vh.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			vh.tvExEc = (TextView) convertView.findViewById(R.id.tvExEc);
			
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		final Node node = (Node) alls.get(position);

		if (node != null)
		{
			vh.chbSelect.setTag(node);
			vh.chbSelect.setChecked(node.isChecked());
			if(node.hasCheckBox() && hasCheckBox)
			{
				vh.chbSelect.setVisibility(View.VISIBLE);
			}
			else
			{
				vh.chbSelect.setVisibility(View.GONE);
			}
			if(node.getIcon() == -1)
			{
				vh.ivIcon.setVisibility(View.GONE);
			}
			else
			{
				vh.ivIcon.setVisibility(View.VISIBLE);
				vh.ivIcon.setImageResource(node.getIcon());
			}	
			boolean isCar = node instanceof CarNode;
            
			if(isCar){
                if("1".equals(((CarNode)node).getBindStatus())){
                	 String comesolarId = ((CarNode)node).getComesolarId();
                	 if(TextUtils.isEmpty(comesolarId)){
                		 comesolarId = "未绑定";
                	 }
                     vh.tvText.setText("车牌:" + node.getText() + "\n终端号:" + comesolarId);
                }else{
                	if(isCar)
                	{
                		String comesolarId = ((CarNode)node).getComesolarId();
                    	 if(TextUtils.isEmpty(comesolarId)){
                    		 comesolarId = "未绑定";
                    	 }
                		vh.tvText.setText("车牌:" + node.getText() + "\n终端号:" + comesolarId);
                	}
                	else
                	{
                		vh.tvText.setText(node.getText());
                	}
                }
            }else{
                 vh.tvText.setText(node.getText());
            }
			
			// Cars whose term status is "1" get a highlight color, and all other rows are set back
			// to the plain dark color so recycled rows lose the highlight.
			if(isCar && "1".equals(((CarNode)node).getTermStatus()))
			{
			    vh.tvText.setTextColor(Color.parseColor("#7ABF57"));
			}
			else
			{
			    vh.tvText.setTextColor(Color.parseColor("#ff333333"));
			}
			
			if(node.isLeaf())
			{
				vh.ivExEc.setVisibility(View.INVISIBLE);
				vh.tvExEc.setVisibility(View.INVISIBLE);
			}
			else
			{
				vh.ivExEc.setVisibility(View.VISIBLE);
				vh.tvExEc.setVisibility(View.VISIBLE);
				if(node.isExpanded())
				{
					if(expandedIcon != -1)
					{
						vh.ivExEc.setImageResource(expandedIcon);
					}
				}
				else
				{
					if(collapsedIcon != -1)
					{
						vh.ivExEc.setImageResource(collapsedIcon);
					}
				}
			}
			// The left padding is 35 pixels per level, for example 105 for a level 3 node.
			convertView.setPadding(node.getLevel() * 35, 3, 3, 3);	
		}
		
		//叶子节点有两种跳转方式。一种是跳转到车辆定位，另一种是勾选。
		if(!node.isLeaf())
		{
			// Branch rows toggle their own expand state and rebuild the visible rows.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					node.setExpanded(!node.isExpanded());
					filterNode();
					notifyDataSetChanged();
				}	
			});
		}
		else
		{
			if(node instanceof CarNode)
			{
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
					    // Order of handling: the callback first, then the position screen with the
					    // car id under the "carid" extra, then a check toggle through checkNode,
					    // which keeps the single-mode rule.
					    if(carNodeClick != null){
					        carNodeClick.onClick((CarNode)node);
					        return;
					    }else if(needShowDetail){
							Intent intent = new Intent();
							intent.setClass(con, CarPositionActivity.class);//定位详情
							intent.putExtra("carid", ((CarNode)node).getCarId());
							con.startActivity(intent);
							return;
						}
						else
						{
							checkNode(node, !node.isChecked());
							oThis.notifyDataSetChanged();
						}
					}
				});
			}
			else
			{
				// Non-car leaves lose any listener and stop being clickable, which clears what a
				// recycled row may have carried over.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}
		return convertView;
	}

	
	public void clear()
	{
		alls.clear();
        allsCache.clear();
	}
	
	public class ViewHolder
	{
		ImageView ivIcon;
		TextView tvText;
		ImageView ivExEc;
		TextView tvExEc;
		CheckBox chbSelect;
	}
	
	/**
	 * Affects only later checkbox taps; nodes already checked stay checked.
	 */
	public void setSelectMode(boolean bSingle)
	{
	    isSingleMode = bSingle;
	}
	
	public boolean isSingleMode()
	{
	    return isSingleMode;
	}

	public boolean isNeedShowDetail() {
		return needShowDetail;
	}

	public void setNeedShowDetail(boolean needShowDetail) {
		this.needShowDetail = needShowDetail;
	}

	/**
	 * Receives the tapped car node in place of the built-in tap handling.
	 */
	public interface CarNodeClick{
	    public void onClick(CarNode node);
	}
}
