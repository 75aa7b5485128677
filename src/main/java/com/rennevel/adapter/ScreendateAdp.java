/*
 * Drives a filter screen as an expandable list that mixes option groups and date groups. Option
 * groups work as single-choice checklists built from string arrays plus a row of loan-type names.
 * Any group past the last children row is a date group with one child, an inline DatePicker.
 * getGroupView records the chosen option codes in useful. The date listener writes a formatted
 * date into useful and into the header captured in tv, and getSelected hands useful back.
 */
package com.rennevel.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.LoanType;

import java.util.Calendar;
import java.util.List;

public class ScreendateAdp extends BaseExpandableListAdapter {

	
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
	private boolean[][] checks; //选中状态
	private LayoutInflater inflater;
	private Drawable[] arrows;
	private String[] useful; //所有选定分类
	/**
	 * Year, 1-based month and day of the date currently shown by the picker, starting at today.
	 */
	private int[] dateField;
	/**
	 * The summary TextView of the most recently drawn date-group header; the date listener writes
	 * into it.
	 */
	private TextView tv ;
	
	public ScreendateAdp(Context context, int groupId, int[] childId,List <LoanType> loan) {
		ct = context;
		Resources res = ct.getResources();
		group = res.getStringArray(groupId);
		// One extra row holds the loan names; any group index at or past children.length is
		// treated as a date group.
		children = new String[childId.length+1][];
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
		Calendar ca = Calendar.getInstance();
		dateField = new int[3];
		dateField[0] = ca.get(Calendar.YEAR);
		// 月份按 1 起始保存
		dateField[1] = ca.get(Calendar.MONTH) + 1;
		dateField[2] = ca.get(Calendar.DAY_OF_MONTH);
		// Sized by group count so that date groups also have a slot, which holds their date
		// string.
		useful = new String[group.length];
		inflater = LayoutInflater.from(ct);
		arrows = new Drawable[2];
		arrows[0] = ct.getResources().getDrawable(R.drawable.area_down);
		arrows[1] = ct.getResources().getDrawable(R.drawable.area_up);
		checks = new boolean[children.length][];
		// Only option groups get check rows; date groups have no entry in checks.
		for (int i = 0; i < children.length; i++) {
			int len = children[i].length;
			checks[i] = new boolean[len];
			for (int j = 0; j < len; j++) {
				checks[i][j] = false;
			}
		}
	}
	
	public void resetChecks(){
		for (int i = 0; i < children.length; i++) {
			for (int j = 0; j < children[i].length; j++) {
				checks[i][j] = false;
			}
		}
		for(int i=0;i<useful.length;i++){
			useful[i]="0";
		}
	}
	
	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A date group always reports exactly one child, the picker.
		return groupPosition>=children.length ? 1:children[groupPosition].length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Date groups have no label text, so an empty string is returned.
		return groupPosition>=children.length ? "":children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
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
		// Option groups compute their code from checks; date groups show whatever string is
		// already stored.
		if(gPos < children.length){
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
				if(i==getChildrenCount(gPos)-1){
					gh.two.setText("");
					useful[gPos] = "0";
				}
					
			}
		}else{
			// A date group that has never been set shows an empty summary instead of "null".
			if(useful[gPos] == null)
				useful[gPos]="";
			gh.two.setText(useful[gPos]);
			// The header is captured so that later picker changes can update it directly.
			tv=gh.two;
		}
		gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);
		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View cv, ViewGroup parent) {
		ChildHolder ch;
		// Date groups return a DatePicker instead of the checkbox row.
		if(groupPosition >= children.length){ //添加日期
			DatePicker p;
			// A recycled picker is reused; a checkbox row cannot serve here, so a new picker is
			// built instead.
			if(cv instanceof DatePicker){
				p = (DatePicker)cv;
			}else{
				p = new DatePicker(ct);
				p.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				//3.0以上才有此方法
				p.setCalendarViewShown(false);
			}
			cv = p;
			// DatePicker takes 0-based months, so the stored 1-based month is reduced by one; a
			// fresh listener is bound each time the view is drawn.
			p.init(dateField[0], dateField[1] - 1, dateField[2], new DatePicker.OnDateChangedListener() {
						
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							dateField[0] = year;
							dateField[1] = monthOfYear + 1;
							dateField[2] = dayOfMonth;
							// Month index 2 and day 5 become the suffix "-03-05", since both parts
							// are zero-padded to two digits.
							useful[groupPosition] = year + "-" + (dateField[1]<10 ? "0"+dateField[1] : dateField[1]) 
									+ "-" + (dayOfMonth<10 ? "0"+dayOfMonth : dayOfMonth);
							tv.setText(useful[groupPosition]);
						}
					} );
			return cv;
		}
		// A recycled DatePicker has no ChildHolder tag, so a checkbox row is inflated in its
		// place.
		if(cv == null || cv instanceof DatePicker){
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
		int cor = (int) (240 - childPosition * 10);
		cv.setBackgroundColor(Color.rgb(cor, cor, cor));
		return cv;
	}

	public void setSelection(int x,int y){
		// Tapping a checked option unchecks it; tapping another clears the group first, so each
		// group keeps at most one checked option.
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
		return useful;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
