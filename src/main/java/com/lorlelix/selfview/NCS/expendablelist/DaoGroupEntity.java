/*
 * Serializable record for one ability group: ability text, type number, the number's definition,
 * and an ordered list of child item records. GroupEntity.setData reads it field by field to build
 * the on-screen group.
 */
package com.lorlelix.selfview.NCS.expendablelist;

import java.io.Serializable;
import java.util.ArrayList;

public class DaoGroupEntity implements Serializable{
	private String ability;
	private String typenumber;
	private String typenumberdefine; // 능력단위 정의
	/**
	 * Starts as an empty list so getChild and getGroupItemCollection work before any setter runs.
	 * getChild indexes this list directly, so a position outside its size throws.
	 */
	private ArrayList<DaoGroupItemEntity> GroupItemCollection = new ArrayList<DaoGroupItemEntity>();
	
	public DaoGroupItemEntity getChild(int pos) {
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
	public ArrayList<DaoGroupItemEntity> getGroupItemCollection() {
		return GroupItemCollection;
	}
	public void setGroupItemCollection(
			ArrayList<DaoGroupItemEntity> groupItemCollection) {
		// Replaces the list reference; the object passed in becomes the group's list.
		GroupItemCollection = groupItemCollection;
	}
}
