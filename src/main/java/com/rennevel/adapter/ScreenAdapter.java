/*
 * Drives a filter screen as an expandable list: each group is a category and each child is one
 * option in it. Group and child labels come from string-array resources, and the loan-type names
 * are appended as one extra child row. Checked states sit in a parallel boolean grid, and
 * setSelection allows at most one checked option per group. getGroupView turns the checked option
 * into a code in useful, which getSelected hands back.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.LoanType;

import java.util.List;

public class ScreenAdapter extends BaseExpandableListAdapter {

	
	class GroupHolder{
		TextView one,two;	
		ImageView  iv;
	}
	class ChildHolder{
		TextView one;
		CheckBox cb;
	}
	
	private String[] group;
	private String[][] children;
	private List <LoanType> loan;
	private Context ct;
	/**
	 * One row per children row, each with the same length as that row.
	 */
	private boolean[][] checks; //选中状态
	private LayoutInflater inflater;
	private Drawable[] arrows;
	/**
	 * Per group, the chosen code: "0" for none, the 1-based option index, or the loan id for the
	 * loan-type group.
	 */
	private String[] useful; //所有选定分类
	
	public ScreenAdapter(Context context, int groupId, int[] childId,List <LoanType> loan) {
		ct = context;
		Resources res = ct.getResources();
		group = res.getStringArray(groupId);
		// Rows are sized by group count and the loan names go in at index childId.length, so the
		// group array must have more entries than childId.
		children = new String[group.length][];
		for (int i = 0; i < childId.length; i++) {
			children[i] = res.getStringArray(childId[i]);
		}
		this.loan = loan;
		
		String []loanNames =new String[loan.size()];
	    for(int i=0;i<loan.size();i++){
	    	loanNames[i]=loan.get(i).getName();
	    }
	    
	    children[childId.length] = loanNames;
		
		
		initChecks();
	}

	//初始化状态
	private void initChecks(){
		
		// Five slots indexed by group position, left null until resetChecks or getGroupView writes
		// them.
		useful = new String[5];
		inflater = LayoutInflater.from(ct);
		arrows = new Drawable[2];
		arrows[0] = ct.getResources().getDrawable(R.drawable.area_down);
		arrows[1] = ct.getResources().getDrawable(R.drawable.area_up);
		checks = new boolean[children.length][];
		for (int i = 0; i < group.length; i++) {
			int len = children[i].length;
			checks[i] = new boolean[len];
			for (int j = 0; j < len; j++) {
				checks[i][j] = false;
			}
		}
	}
	
	public void resetChecks(){
		for (int i = 0; i < group.length; i++) {
			for (int j = 0; j < children[i].length; j++) {
				checks[i][j] = false;
			}
		}
		for(int i=0;i<useful.length;i++){
			// "0" marks a group with no option chosen.
			useful[i]="0";
		}
	}
	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 3 gives id 23; this stays unique only while a group has fewer than ten
		// children.
		return groupPosition*10 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int gPos, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gh;
		if(convertView == null){
			gh = new GroupHolder();
			convertView = inflater.inflate(R.layout.exlist_group, null);
			gh.one = (TextView)convertView.findViewById(R.id.one);
			gh.two = (TextView)convertView.findViewById(R.id.two);
			gh.iv = (ImageView)convertView.findViewById(R.id.arrow);
			convertView.setTag(gh);
		}else{
			gh = (GroupHolder) convertView.getTag();
		}
		gh.one.setText(group[gPos]);
		// Example: checks[1] = {false, true, false} shows children[1][1] as the summary and sets
		// useful[1] to "2".
		for(int i=0;i<getChildrenCount(gPos);i++){
			if(checks[gPos][i]){
				gh.two.setText(children[gPos][i]);
				//判断是否是借款类型
				if("借款类型".equals(group[gPos])){
					useful[gPos] = loan.get(i).getId();
				}
				else{
					useful[gPos] = (i+1) +"";
				}
				break;//找到就中止循环
			}
			// This is reached only on the last child with nothing checked, so the summary and the
			// code are both cleared.
			if(i==getChildrenCount(gPos)-1){
				gh.two.setText("");
				useful[gPos] = "0";
			}
				
		}
		gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View cv, ViewGroup parent) {
		ChildHolder ch;
		if(cv == null){
			ch = new ChildHolder();
			cv = inflater.inflate(R.layout.exlist_child, null);
			ch.one = (TextView)cv.findViewById(R.id.one);
			ch.cb = (CheckBox)cv.findViewById(R.id.cb);
			cv.setTag(ch);
		}else{
			ch = (ChildHolder) cv.getTag();
		}
		ch.one.setText(children[groupPosition][childPosition]);
		ch.one.setTextColor(checks[groupPosition][childPosition] ? 0xffff0000 : ct.getResources().getColor(R.color.text_gray_normal));
		ch.cb.setChecked(checks[groupPosition][childPosition]);
		// Rows get darker with position: child 0 is gray 240 and child 3 is gray 210.
		int cor = (int) (240 - childPosition * 10);
		cv.setBackgroundColor(Color.rgb(cor, cor, cor));
		return cv;
	}

	public void setSelection(int x,int y){
		// Tapping a checked option unchecks it; tapping another clears the whole group first,
		// which keeps the choice single.
		if(checks[x][y])
			checks[x][y] = false;
		else{
			for(int i=0;i<children[x].length;i++){
				checks[x][i] = false;
			}
			checks[x][y] = true;
		}
	}
	
	public String[] getSelected(){
		// Returns the live array; its values reflect the last time each group header was drawn.
		return useful;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
