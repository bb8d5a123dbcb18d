/*
 * View-side copy of an ability group that the expandable list adapter reads and draws. setData
 * fills it from a DaoGroupEntity and picks a mode. The adapter stores this group's row widgets in
 * the public ui_ fields on each bind.
 */
package com.lorlelix.selfview.NCS.expendablelist;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GroupEntity {
	private String ability;
	private String typenumber;
	private String typenumberdefine; // 능력단위 정의
	/**
	 * The adapter shows score buttons only for mode 1 and hides the info button for mode 3.
	 */
	private int mode = 1; //1:자가 3:NCS
	private ArrayList<GroupItemEntity> GroupItemCollection = new ArrayList<GroupItemEntity>();

	/**
	 * These widget references are replaced each time the group's row is bound, so they point at
	 * the row that last displayed this group.
	 */
	public ImageButton ui_information=null;
	public TextView ui_title=null;
	public ImageView ui_expand=null;
	
	public GroupItemEntity getChild(int pos) {
		return GroupItemCollection.get(pos);
	}
	public String getAbility() {
		return ability;
	}
	public void setAbility(String ability) {
		this.ability = ability;
	}
	public String getTypenumber() {
		return typenumber;
	}
	public void setTypenumber(String typenumber) {
		this.typenumber = typenumber;
	}
	public String getTypenumberdefine() {
		return typenumberdefine;
	}
	public void setTypenumberdefine(String typenumberdefine) {
		this.typenumberdefine = typenumberdefine;
	}
	public ArrayList<GroupItemEntity> getGroupItemCollection() {
		return GroupItemCollection;
	}
	public void setGroupItemCollection(
			ArrayList<GroupItemEntity> groupItemCollection) {
		GroupItemCollection = groupItemCollection;
	}
	public ImageButton getUi_information() {
		return ui_information;
	}
	
	/**
	 * Copies the scalar fields and rebuilds the child list as new GroupItemEntity objects, one per
	 * source item and in the same order. An empty source list gives an empty child list.
	 */
	public void setData(DaoGroupEntity data, int mode) {
		this.mode = mode;
		ability = data.getAbility();
		typenumber =data.getTypenumber();
		typenumberdefine =data.getTypenumberdefine();
		
		// A fresh list is made here, so a list taken earlier from getGroupItemCollection is left
		// unchanged.
		GroupItemCollection = new ArrayList<GroupItemEntity>();
		ArrayList<DaoGroupItemEntity> items = data.getGroupItemCollection();
		for (int i = 0; i < items.size(); i++) {
			GroupItemEntity entity = new GroupItemEntity();
			entity.setSeq(items.get(i).getSeq());
			entity.setNumber(items.get(i).getNumber());
			entity.setName(items.get(i).getName());			
			entity.setCheck(items.get(i).getCheck());
			entity.setScore(items.get(i).getScore());
			entity.setGrade(items.get(i).getGrade());
			// The list reference is passed on as returned by the source item.
			entity.setWnsrjList(items.get(i).getWnsrjList());
			GroupItemCollection.add(entity);
		}
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
}
