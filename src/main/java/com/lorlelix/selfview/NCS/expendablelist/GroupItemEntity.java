/*
 * Holds the same item data as DaoGroupItemEntity plus public references to one row's title, check
 * image, five score buttons and information button. Getters and setters store values unchecked.
 */
package com.lorlelix.selfview.NCS.expendablelist;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * View-side item for the adapter, filled by GroupEntity.setData. The ui_ fields are reassigned
 * each time the adapter binds a row.
 */
public class GroupItemEntity {
	private String seq;
	private String number;
	private String name;
	private int check; // 0: not selected
	private int score;
	private String grade;
	/**
	 * Starts empty but not null. The getter and setter hand over the list reference itself rather
	 * than a copy.
	 */
	private ArrayList<String> wnsrjList = new ArrayList<String>();

	/**
	 * These stay null until a row is first bound, so any code reading them before then gets null.
	 */
	public TextView ui_title = null;
	public ImageView ui_check = null;
	public Button ui_score1 = null;
	public Button ui_score2 = null;
	public Button ui_score3 = null;
	public Button ui_score4 = null;
	public Button ui_score5 = null;
	public ImageButton ui_information = null;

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
