/*
 * Serializable record of one item: seq, number, name, a selection flag, a score, a grade and a
 * list of strings. Getters and setters store and return values unchecked, and no field is
 * validated.
 */
package com.lorlelix.selfview.NCS.expendablelist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable item record of a DaoGroupEntity. GroupEntity.setData copies it into a
 * GroupItemEntity.
 */
public class DaoGroupItemEntity implements Serializable {
	private String seq;
	private String number;
	private String name;
	private int check; // 0: not selected
	private int score;
	private String grade;
	/**
	 * Starts as an empty list, not null, but the setter may replace it with null. The getter and
	 * setter pass the same list reference, so a caller's changes show up in the entity.
	 */
	private ArrayList<String> wnsrjList = new ArrayList<String>();

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCheck() {
		return check;
	}
	public void setCheck(int check) {
		this.check = check;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public ArrayList<String> getWnsrjList() {
		return wnsrjList;
	}
	public void setWnsrjList(ArrayList<String> wnsrjList) {
		this.wnsrjList = wnsrjList;
	}
}
