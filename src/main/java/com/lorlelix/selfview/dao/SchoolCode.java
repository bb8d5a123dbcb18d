/*
 * Serializable bean for one school entry: name, initial, grade, secondomain, thirddomain and a
 * separator flag, each stored as given.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class SchoolCode implements Serializable {
	private String name;
	private String initial;
	private String grade;
	private String secondomain;
	private String thirddomain;
	/**
	 * separator is true only after setSeparator(true); a fresh instance reads false.
	 */
	private boolean separator;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getSecondomain() {
		return secondomain;
	}
	public void setSecondomain(String secondomain) {
		this.secondomain = secondomain;
	}
	public String getThirddomain() {
		return thirddomain;
	}
	public void setThirddomain(String thirddomain) {
		this.thirddomain = thirddomain;
	}
	public boolean isSeparator() {
		return separator;
	}
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
}
