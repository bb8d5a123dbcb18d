/*
 * Serializable bean with five String properties read and written through unchecked accessors.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it and earlier serialized copies then fail to load.
 */
public class DaoAssessment implements Serializable {
	private String seq;
	private String name;
	/**
	 * average is text, so parse it before arithmetic.
	 */
	private String average;
	private String userseq;
	private String regdate;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAverage() {
		return average;
	}
	public void setAverage(String average) {
		this.average = average;
	}
	public String getUserseq() {
		return userseq;
	}
	public void setUserseq(String userseq) {
		this.userseq = userseq;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
}
