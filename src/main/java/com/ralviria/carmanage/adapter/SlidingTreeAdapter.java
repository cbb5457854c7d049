/*
 * Backs a list view that shows a tree of company, department and car nodes as an indented flat
 * list. allsCache holds every node, and alls holds only the rows now on screen; getCount, getItem
 * and getView read only alls. After an expand state changes, filterNode or setExpandLevel rebuild
 * alls from allsCache. Ticking a checkbox marks a node and all its descendants. Tapping a row
 * writes the chosen company, department or car into the hosting CarStatisticsFragmentActivity,
 * then toggles that activity and asks its main fragment to refresh.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CarStatisticsFragmentActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;

import java.util.ArrayList;
import java.util.List;

public class SlidingTreeAdapter extends BaseAdapter{
	
	/**
	 * Every node in depth-first pre-order, so a parent comes before its descendants; the order
	 * rows appear on screen comes from this list.
	 */
	private List<Node> allsCache = new ArrayList<Node>();
	/**
	 * Rows currently displayed, kept in the same relative order as allsCache; position arguments
	 * from the list view index into this list.
	 */
	private List<Node> alls = new ArrayList<Node>();
	
	private Context con;
	private LayoutInflater lif;
	/**
	 * Lets the anonymous click listeners call notifyDataSetChanged on the adapter.
	 */
	private SlidingTreeAdapter oThis = this;
	private boolean hasCheckBox = true;
	/**
	 * -1 means no icon was set, and getView then leaves the expand/collapse image unchanged; the
	 * same holds for collapsedIcon.
	 */
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	private CarStatisticsFragmentActivity activity;
	
	public SlidingTreeAdapter(Context con){
		this.con = con;
		// The context must be a CarStatisticsFragmentActivity, or this cast throws
		// ClassCastException; row taps write their selection into it.
		this.activity = (CarStatisticsFragmentActivity)con;

		lif = (LayoutInflater)this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SlidingTreeAdapter(Context con, Node root) {
		this.con = con;
		this.activity = (CarStatisticsFragmentActivity)con;

		lif = (LayoutInflater) this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shows every node at once, because addNode puts each node into alls as well as into the
		// cache.
		addNode(root);
	}
	
	/**
	 * this method is used to add a node into alls.
	 * @param item
	 */
	public <T extends Node> void addNode(T item){
		// Resets the searched flag on car and department nodes, then adds the node to both lists
		// before recursing into its children, which gives the pre-order layout; each child also
		// gets its parent link set here.
		if(item instanceof CarNode)
        {
            ((CarNode)item).setSearched(false);
        }
		else if(item instanceof DeptNode)
		{
			((DeptNode)item).setSearched(false);
		}
		alls.add(item);
		allsCache.add(item);
		if(item.isLeaf()) return;
		for(int i = 0; i < item.getChildren().size(); i++){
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
	public <T extends Node> void addNodeWhenSearch(T item) {
		
		// Only expanded nodes become visible rows; every node still goes into the cache, and
		// parent links are not set here.
		if(item.isExpanded())
		{
			alls.add(item);
		}
		allsCache.add(item);
		if (item.isLeaf())
			return;
		for (int i = 0; i < item.getChildren().size(); i++) {
			addNodeWhenSearch((T) item.getChildren().get(i));
		}
	}
	
	public <T extends Node> void initRootNode(T item){
		
		// Fills only the cache and the parent links and leaves alls unchanged, so the list shows
		// nothing new until setExpandLevel rebuilds alls.
		if(item instanceof CarNode)
		{
			((CarNode)item).setSearched(false);
		}
		allsCache.add(item);
		if(item.isLeaf()) return;
		for(int i = 0; i < item.getChildren().size(); i++){
			initRootNode((T)item.getChildren().get(i));
			((T)item.getChildren().get(i)).setParent(item);
		}
	}
	
	/**
	 * Sets the flag on the node and then, recursively, on all of its descendants, so checking a
	 * department checks every node beneath it, hidden rows included.
	 */
	private void checkNode(Node n, boolean isChecked)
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
	
	public List<Node> getSeletedNodes()
	{
		List<Node> seletedList = new ArrayList<Node>();
		// Scans the cache rather than alls, so checked nodes inside collapsed branches are
		// returned too, in pre-order.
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
	
	/**
	 * Rebuilds the visible rows from the cache in order, keeping a node when isParentCollapsed()
	 * is false or when it is the root.
	 */
	private void filterNode(){
		alls.clear();
		for(int i = 0; i < allsCache.size(); i++){
			Node n = allsCache.get(i);
			if(!n.isParentCollapsed() || n.isRoot())
				alls.add(n);		
		}
	}
	
	public void setCheckBox(boolean showCheckBox) {
		hasCheckBox = showCheckBox;
	}
	
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon){
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}
	
	/**
	 * set expand level
	 * @param level the max level you need to show when first time come in
	 */
	public void setExpandLevel(int level)
	{
		// Example with level 1: level 0 nodes are marked expanded and shown, level 1 nodes are
		// marked collapsed and shown, and deeper nodes are left out with their expand state
		// untouched.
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
	
	public void ExpandOrCollapse(int position){
		// position indexes alls, the visible rows; tapping a leaf changes nothing.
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
		// The row position serves as the id, so ids shift whenever a branch is expanded or
		// collapsed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The checkbox listener is attached once per inflated row and reads its node from the view
		// tag. That tag is reset on every bind, so a recycled row acts on the node it now shows.
		if(convertView == null){
			convertView = lif.inflate(R.layout.listview_item_tree, null);
			vh = new ViewHolder();
			
			vh.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			vh.chbSelect.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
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
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		final Node node = (Node) alls.get(position);

		if (node != null) {
			vh.chbSelect.setTag(node);
			vh.chbSelect.setChecked(node.isChecked());
			if(node.hasCheckBox() && hasCheckBox){
				vh.chbSelect.setVisibility(View.VISIBLE);
			}else{
				vh.chbSelect.setVisibility(View.GONE);
			}
			if(node.getIcon() == -1){
				vh.ivIcon.setVisibility(View.GONE);
			}else{
				vh.ivIcon.setVisibility(View.VISIBLE);
				vh.ivIcon.setImageResource(node.getIcon());
			}	
			boolean isCar = node instanceof CarNode;
            
			if(isCar){
                // Car rows show the plate and the terminal number on two lines, with the 未绑定 label
                // in place of an empty terminal id.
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
			
			// Cars whose term status is "1" get a highlight color, and every other row is set back
			// to the plain color; recycled views need this reset.
			if(isCar && "1".equals(((CarNode)node).getTermStatus()))
			{
			    vh.tvText.setTextColor(Color.parseColor("#7ABF57"));
			}
			else
			{
				vh.tvText.setTextColor(Color.parseColor("#ffffff"));
			}
			
			// INVISIBLE rather than GONE keeps the space taken, so leaf text lines up with the
			// text of branch rows.
			if(node.isLeaf()){
				vh.ivExEc.setVisibility(View.INVISIBLE);
				vh.tvExEc.setVisibility(View.INVISIBLE);
			}else{
				vh.ivExEc.setVisibility(View.VISIBLE);
				vh.tvExEc.setVisibility(View.VISIBLE);
				if(node.isExpanded()){
					if(expandedIcon != -1){
						vh.ivExEc.setImageResource(expandedIcon);
					}
				}else{
					if(collapsedIcon != -1){
						vh.ivExEc.setImageResource(collapsedIcon);
					}
				}
			}
			// The indent grows with depth: a level 2 node gets 70 pixels of left padding.
			convertView.setPadding(node.getLevel() * 35, 3, 3, 3);	
			// Reassigned on every bind, because the listener captures this row's node.
			vh.ivExEc.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					node.setExpanded(!node.isExpanded());
					filterNode();
					notifyDataSetChanged();
				}	
			});
		}
		
		//列表项的click监听
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For these three node types exactly one of companyId, deptId and carId is filled,
				// and companyName carries the display name. For any other node type the fields
				// keep their old values, but the activity is still toggled and refreshed.
				if(node instanceof CompanyNode)
				{
					activity.companyId = ((CompanyNode)node).getComId();
					activity.companyName = ((CompanyNode)node).getComNm();
					activity.deptId = "";
					activity.carId = "";
					
				}
				else if(node instanceof DeptNode)
				{
					activity.companyId = "";
					activity.deptId = ((DeptNode)node).getDeptId();
					activity.companyName = ((DeptNode)node).getDeptNm();
					activity.carId = "";
				}
				else if(node instanceof CarNode)
				{
					activity.companyId = "";
					activity.deptId = "";
					activity.carId = ((CarNode)node).getCarId();
					activity.companyName = ((CarNode)node).getCarNo();
				}
				activity.toggle();
				activity.fragmentMain.notifyData();
			}
		});

		return convertView;
	}

	
	/**
	 * Empties both lists without notifying the list view, so callers must refill the lists and
	 * refresh.
	 */
	public void clear(){
		alls.clear();
        allsCache.clear();
	}
	
	public class ViewHolder{
		ImageView ivIcon;
		TextView tvText;
		ImageView ivExEc;
		TextView tvExEc;
		CheckBox chbSelect;
	}

}
