/*
 * Backs an expandable list where each group row shows an ability with its level. Each child row is
 * a question that is scored 1–5 when its group is in mode 1, or toggled with a check mark in other
 * modes. getGroupView and getChildView inflate rows, store their widgets on the GroupEntity and
 * GroupItemEntity objects, and wire info buttons that open dialogs. Score and check changes are
 * written straight into the item entities, and the getCheck* and getCheckScore methods later walk
 * every group to collect results. getGroupView must inflate a group's row before that group's
 * children are drawn, because it appends the slot in m_arrChild that getChildView uses.
 */
package com.lorlelix.selfview.NCS.expendablelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.Log2;

import java.util.ArrayList;
import java.util.List;

public class NCSQuestExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<GroupEntity> mGroupCollection;

	/**
	 * Inflated rows are only ever appended to these lists. Each group-row inflation adds one entry
	 * here and one empty child list to m_arrChild.
	 */
	private ArrayList<View> m_arrParent = new ArrayList<View>();
	private ArrayList<ArrayList<View>> m_arrChild = new ArrayList<ArrayList<View>>();

	public NCSQuestExpandableAdapter(Context context, List<GroupEntity> groups) {
		mContext = context;
		mGroupCollection = groups;
	}

	/**
	 * Counts only the toggles made through setCheckQuestion and is never rebuilt from item state,
	 * so items already checked by setData are not counted.
	 */
	private int checkCount = 0;
	/**
	 * In mode 1 nothing changes and the result is true. Otherwise the counter moves first and is
	 * clamped after. For example, with maxCount 3 and checkCount 3, checking a fourth item raises
	 * the count to 4, clamps it back to 3, leaves the item unchecked and returns false.
	 */
	public boolean setCheckQuestion(int groupPosition, int childPosition, int mode, int maxCount)
	{
		boolean result = true;
		GroupItemEntity child = (GroupItemEntity) getChild(groupPosition, childPosition);
		if(mode != 1)
		{
			if(child.getCheck() == 1) //선택되어 있으면
			{
				checkCount--;
				// Unchecking while the count is already 0 would go to -1. The count is reset to 0
				// and the item stays checked.
				if(checkCount < 0)
				{
					checkCount = 0;
					result = false;
				}
				else
				{
					child.setCheck(0);
					// ui_check is set by getChildView, so this child's row must have been bound at
					// least once before this call.
					child.ui_check.setVisibility(View.INVISIBLE);	
				}				
			}
			else
			{
				checkCount++;
				if(checkCount > maxCount)
				{
					checkCount = maxCount;
					result = false;
				}
				else
				{
					child.setCheck(1);
					child.ui_check.setVisibility(View.VISIBLE);					
				}
			}
		}
		return result;
	}
	
	/**
	 * Walks groups in order, then children in order, and joins getNumber of each item whose check
	 * is nonzero with a § between them. Checked numbers "A" and "B" give "A§B"; with nothing
	 * checked the result is an empty string.
	 */
	public String getCheckListSeq()
	{
		String ret = "";
		GroupEntity group = null;
		for(int i = 0;i < mGroupCollection.size();i++)
		{
			group = mGroupCollection.get(i);
			ArrayList<GroupItemEntity> childs = group.getGroupItemCollection();
			for (int k = 0; k < childs.size(); k++) 
			{
				GroupItemEntity entity = childs.get(k);
				if(entity.getCheck() != 0)
				{
					if(ret.length() == 0)
					{
						ret = entity.getNumber();
					}
					else
					{
						ret += "§" + entity.getNumber();
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Same walk and joining as getCheckListSeq, but it joins item names instead of numbers.
	 */
	public String getCheckListBaseSeq()
	{
		String ret = "";
		GroupEntity group = null;
		for(int i = 0;i < mGroupCollection.size();i++)
		{
			group = mGroupCollection.get(i);
			ArrayList<GroupItemEntity> childs = group.getGroupItemCollection();
			for (int k = 0; k < childs.size(); k++) 
			{
				GroupItemEntity entity = childs.get(k);
				if(entity.getCheck() != 0)
				{
					if(ret.length() == 0)
					{
						ret = entity.getName();
					}
					else
					{
						ret += "§" + entity.getName();
					}
				}
			}
		}
		return ret;
	}
		
	public int getCheckCount()
	{
		return checkCount;
	}
	
	/**
	 * Adds getScore of every item in every group, whether it is checked or not.
	 */
	public int getCheckScore()
	{
		int ret = 0;
		GroupEntity group = null;
		for(int i = 0;i < mGroupCollection.size();i++)
		{
			group = mGroupCollection.get(i);
			ArrayList<GroupItemEntity> childs = group.getGroupItemCollection();
			for (int k = 0; k < childs.size(); k++) 
			{
				GroupItemEntity entity = childs.get(k);
				ret += entity.getScore();
			}
		}
		return ret;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupCollection.get(groupPosition).getGroupItemCollection()
				.get(childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One listener shared by the five score buttons, which carry their GroupItemEntity as a tag.
	 * It resets all five colours, then stores and highlights the tapped one; tapping
	 * question_check4 sets the score to 4 and colours only ui_score4. Rows are then rebound so
	 * they reflect the new score.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupItemEntity child = (GroupItemEntity) v.getTag();
			child.ui_score1.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score2.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score3.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score4.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score5.setBackgroundResource( R.color.color_ncs_unselect );
			switch (v.getId()) {
			case R.id.question_check1:
				child.setScore(1);
				child.ui_score1.setBackgroundResource( R.color.color_ncs_state1 );
				break;
			case R.id.question_check2:
				child.setScore(2);
				child.ui_score2.setBackgroundResource( R.color.color_ncs_state2 );
				break;
			case R.id.question_check3:
				child.setScore(3);
				child.ui_score3.setBackgroundResource( R.color.color_ncs_state3 );
				break;
			case R.id.question_check4:
				child.setScore(4);
				child.ui_score4.setBackgroundResource( R.color.color_ncs_state4 );
				break;
			case R.id.question_check5:
				child.setScore(5);
				child.ui_score5.setBackgroundResource( R.color.color_ncs_state5 );
				break;
			}
			NCSQuestExpandableAdapter.this.notifyDataSetChanged();
		}
	};

	@Override
	public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		final View listview;
		final GroupItemEntity child;
		final GroupEntity group;

		group = mGroupCollection.get(groupPosition);

		// A row is inflated when there is no convertView, or when this group's cache holds
		// childPosition or fewer rows. Otherwise convertView is reused. m_arrChild must already
		// have an entry at groupPosition.
		if (childPosition >= m_arrChild.get(groupPosition).size()
				|| convertView == null) {
			ArrayList<View> m_vChildList = m_arrChild.get(groupPosition);
			
			child = group.getGroupItemCollection().get(childPosition);
			listview = LayoutInflater.from(mContext).inflate(R.layout.listitem_ncsquestion2, null);
			listview.setTag(child);
			m_vChildList.add(listview);
		} else {
			listview = convertView;
			child = group.getGroupItemCollection().get(childPosition);
		}
		// Widgets are stored on the item on every bind; setCheckQuestion and the score listener
		// act through these references.
		child.ui_title = (TextView) listview.findViewById(R.id.question_title);
		child.ui_check = (ImageView) listview.findViewById(R.id.question_check);
		child.ui_score1 = (Button) listview.findViewById(R.id.question_check1);
		child.ui_score2 = (Button) listview.findViewById(R.id.question_check2);
		child.ui_score3 = (Button) listview.findViewById(R.id.question_check3);
		child.ui_score4 = (Button) listview.findViewById(R.id.question_check4);
		child.ui_score5 = (Button) listview.findViewById(R.id.question_check5);
		child.ui_information = (ImageButton) listview.findViewById(R.id.question_info);
		// Each entry gets a "- " prefix and entries are joined by newlines, so ["a","b"] becomes
		// "- a\n- b". An empty list gives "".
		ArrayList<String> dinfos = child.getWnsrjList();
		String info = "";
		for (int i = 0; i < dinfos.size(); i++) 
		{
			if(i == 0)
			{
				info += String.format("- %s", dinfos.get(i));
			}
			else
			{
				info += String.format("\n- %s", dinfos.get(i));
			}
		}
		// In mode 3 the button is hidden and its tag is not refreshed; in other modes the tag
		// holds the text the dialog shows.
		if(group.getMode() == 3)
		{
			child.ui_information.setVisibility(View.INVISIBLE);
		}
		else
		{	
			child.ui_information.setVisibility(View.VISIBLE);
			child.ui_information.setTag(info);
		}
		// Opens a dialog with no title bar and a transparent background. It hides the level panel,
		// shows the button's tag text, and fills the screen width.
		child.ui_information.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(mContext);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.dlg_alert);
				dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				TextView title = (TextView) dlg.findViewById(R.id.alert_title);
				TextView info = (TextView) dlg.findViewById(R.id.alert_text);
				Button ok = (Button) dlg.findViewById(R.id.alert_ok);
				LinearLayout ncs_sj_info = (LinearLayout)dlg.findViewById(R.id.ncs_sj_layout);
				ncs_sj_info.setVisibility(View.GONE);
				
				title.setText(mContext.getString(R.string.ncs_question_explain_title2));
				info.setText((String) v.getTag());
		        ok.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dlg.dismiss(); } });
				LayoutParams params = new LayoutParams();
		        params.copyFrom(dlg.getWindow().getAttributes());
		        params.width = LayoutParams.MATCH_PARENT;
		        params.height = LayoutParams.WRAP_CONTENT;
		        dlg.getWindow().setAttributes(params);
		        dlg.show();		        
			}
		});
		// A focusable button inside a list row would stop the row itself from taking clicks, so
		// focus is turned off.
		child.ui_information.setFocusable(false);
		
		// Listeners are attached in every mode, but the score panel is shown only in mode 1.
		child.ui_score1.setOnClickListener(onClick);
		child.ui_score2.setOnClickListener(onClick);
		child.ui_score3.setOnClickListener(onClick);
		child.ui_score4.setOnClickListener(onClick);
		child.ui_score5.setOnClickListener(onClick);
		// Buttons are tagged with the child for the shared listener, and all colours are reset
		// before the stored score is highlighted. A score outside 1–5 leaves every button
		// unselected.
		if(group.getMode() == 1)
		{
			child.ui_check.setVisibility(View.INVISIBLE);	

			LinearLayout ly_score = (LinearLayout) listview
					.findViewById(R.id.score_layout);
			ly_score.setVisibility(View.VISIBLE);
			
			child.ui_score1.setTag(child);
			child.ui_score2.setTag(child);
			child.ui_score3.setTag(child);
			child.ui_score4.setTag(child);
			child.ui_score5.setTag(child);
			
			child.ui_score1.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score2.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score3.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score4.setBackgroundResource( R.color.color_ncs_unselect );
			child.ui_score5.setBackgroundResource( R.color.color_ncs_unselect );
			if(child.getScore() == 1)
			{
				child.ui_score1.setBackgroundResource( R.color.color_ncs_state1 );
			}
			else if(child.getScore() == 2)
			{
				child.ui_score2.setBackgroundResource( R.color.color_ncs_state2 );
			}
			else if(child.getScore() == 3)
			{
				child.ui_score3.setBackgroundResource( R.color.color_ncs_state3 );
			}
			else if(child.getScore() == 4)
			{
				child.ui_score4.setBackgroundResource( R.color.color_ncs_state4 );
			}
			else if(child.getScore() == 5)
			{
				child.ui_score5.setBackgroundResource( R.color.color_ncs_state5 );
			}
		}
		else
		{
			LinearLayout ly_score = (LinearLayout) listview
					.findViewById(R.id.score_layout);
			// In other modes the score panel is removed and the check mark mirrors getCheck() ==
			// 1.
			ly_score.setVisibility(View.GONE);
			if (child.getCheck() == 1) {
				child.ui_check.setVisibility(View.VISIBLE);
			} else {
				child.ui_check.setVisibility(View.INVISIBLE);
			}
		}

		child.ui_title.setText(child.getName());

		return listview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupCollection.get(groupPosition).getGroupItemCollection()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupCollection.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupCollection.size();
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, ViewGroup parent) {
		final View listview;
		final GroupEntity group;

		// A group row is inflated when there is no convertView or m_arrParent holds groupPosition
		// or fewer rows. Each inflation also appends an empty child-row list to m_arrChild.
		if (groupPosition >= m_arrParent.size() || convertView == null) {
			group = mGroupCollection.get(groupPosition);
			listview = LayoutInflater.from(mContext).inflate(R.layout.listitem_ncsquestion1, null);
			listview.setTag(group);
			m_arrParent.add(listview);
			ArrayList<View> listType = new ArrayList<View>();
			m_arrChild.add(listType);
		} else {
			listview = convertView;
			group = mGroupCollection.get(groupPosition);
		}
		Log2.i("convertView 2:"+listview);
		
		group.ui_expand = (ImageView) listview.findViewById(R.id.question_panding);
		group.ui_title = (TextView) listview.findViewById(R.id.question_title);
		group.ui_information = (ImageButton) listview.findViewById(R.id.question_info);
				
		// Builds the ability, then the first child's grade and the level suffix in parentheses;
		// ability "X" with grade "3" gives "X(3<suffix>)". Each group needs at least one child.
		group.ui_title.setText(String.format("%s(%s%s)",group.getAbility(),
				group.getGroupItemCollection().get(0).getGrade(),
				mContext.getString(R.string.ncs_select_question_sujun)));
		// The tag gives the click listener the group that was bound to this button.
		group.ui_information.setTag(group);

		group.ui_information.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each array has eight entries, indexed by level 1–8 minus one.
				final String[] sj_sub_title = {
					String.format("1%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("2%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("3%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("4%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("5%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("6%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("7%s",mContext.getString(R.string.ncs_select_question_sujun)),
					String.format("8%s",mContext.getString(R.string.ncs_select_question_sujun))};
				final String[] sj_main_desc =  {
					mContext.getString(R.string.ncs_sj1_desc1),
					mContext.getString(R.string.ncs_sj2_desc1),
					mContext.getString(R.string.ncs_sj3_desc1),
					mContext.getString(R.string.ncs_sj4_desc1),
					mContext.getString(R.string.ncs_sj5_desc1),
					mContext.getString(R.string.ncs_sj6_desc1),
					mContext.getString(R.string.ncs_sj7_desc1),
					mContext.getString(R.string.ncs_sj8_desc1)};
				
				final String[] sj_detail_desc1 = {
					mContext.getString(R.string.ncs_sj1_desc2),
					mContext.getString(R.string.ncs_sj2_desc2),
					mContext.getString(R.string.ncs_sj3_desc2),
					mContext.getString(R.string.ncs_sj4_desc2),
					mContext.getString(R.string.ncs_sj5_desc2),
					mContext.getString(R.string.ncs_sj6_desc2),
					mContext.getString(R.string.ncs_sj7_desc2),
					mContext.getString(R.string.ncs_sj8_desc2)};
				
				final String[] sj_detail_desc2 = {
					mContext.getString(R.string.ncs_sj1_desc3),
					mContext.getString(R.string.ncs_sj2_desc3),
					mContext.getString(R.string.ncs_sj3_desc3),
					mContext.getString(R.string.ncs_sj4_desc3),
					mContext.getString(R.string.ncs_sj5_desc3),
					mContext.getString(R.string.ncs_sj6_desc3),
					mContext.getString(R.string.ncs_sj7_desc3),
					mContext.getString(R.string.ncs_sj8_desc3)};
				
				final String[] sj_detail_desc3 = {
					mContext.getString(R.string.ncs_sj1_desc4),
					mContext.getString(R.string.ncs_sj2_desc4),
					mContext.getString(R.string.ncs_sj3_desc4),
					mContext.getString(R.string.ncs_sj4_desc4),
					mContext.getString(R.string.ncs_sj5_desc4),
					mContext.getString(R.string.ncs_sj6_desc4),
					mContext.getString(R.string.ncs_sj7_desc4),
					mContext.getString(R.string.ncs_sj8_desc4)};

				final Dialog dlg = new Dialog(mContext);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.dlg_alert);
				dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				TextView title = (TextView) dlg.findViewById(R.id.alert_title);
				TextView info = (TextView) dlg.findViewById(R.id.alert_text);
				Button ok = (Button) dlg.findViewById(R.id.alert_ok);
			
				LinearLayout ncs_sj_info = (LinearLayout)dlg.findViewById(R.id.ncs_sj_layout);
				ncs_sj_info.setVisibility(View.VISIBLE);
				TextView sj_title = (TextView)dlg.findViewById(R.id.ncs_sj_title);
				TextView sj_main_text = (TextView)dlg.findViewById(R.id.ncs_sj_main_desc);
				TextView sj_full_desc1 = (TextView)dlg.findViewById(R.id.ncs_sj_detail1);
				TextView sj_full_desc2 = (TextView)dlg.findViewById(R.id.ncs_sj_detail2);
				TextView sj_full_desc3 = (TextView)dlg.findViewById(R.id.ncs_sj_detail3);
								
				GroupEntity group = (GroupEntity)v.getTag();
				// In mode 3 the level panel stays visible but every text in it is blank.
				if(group.getMode() == 3)
				{
					sj_title.setText("");
					sj_main_text.setText("");
					sj_full_desc1.setText("");
					sj_full_desc2.setText("");
					sj_full_desc3.setText("");
				}
				else
				{
					// Grade "3" gives index 2, which selects the third entry of each array. The
					// grade must parse as an integer from 1 to 8, or parseInt or the array index
					// throws.
					int sujun_index = Integer.parseInt(group.getGroupItemCollection().get(0).getGrade()) - 1;
					sj_title.setText(sj_sub_title[sujun_index]);
					sj_main_text.setText(sj_main_desc[sujun_index]);
					sj_full_desc1.setText(sj_detail_desc1[sujun_index]);
					sj_full_desc2.setText(sj_detail_desc2[sujun_index]);
					sj_full_desc3.setText(sj_detail_desc3[sujun_index]);
				}
				title.setText(mContext.getString(R.string.ncs_question_explain_title1));
				// The dialog body is the group's definition text in every mode.
				info.setText(group.getTypenumberdefine());
		        ok.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dlg.dismiss(); } });
				LayoutParams params = new LayoutParams();
		        params.copyFrom(dlg.getWindow().getAttributes());
		        params.width = LayoutParams.MATCH_PARENT;
		        params.height = LayoutParams.WRAP_CONTENT;
		        dlg.getWindow().setAttributes(params);
		        dlg.show();		        
			}
		});
		
		group.ui_information.setFocusable(false);

		// The arrow points up while the group is expanded and down while it is collapsed.
		if (isExpanded)
			group.ui_expand.setImageResource(R.drawable.ic_holo_up);
		else
			group.ui_expand.setImageResource(R.drawable.ic_holo_down);

		return listview;
	}
	/**
	 * Public hook to redraw all rows after entities are changed elsewhere.
	 */
	public void update()
	{
		notifyDataSetChanged();
	}
}
