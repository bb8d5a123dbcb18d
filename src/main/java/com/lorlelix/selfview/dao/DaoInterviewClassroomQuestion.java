/*
 * Serializable pair of a seq and a title, both Strings stored without checks.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

/**
 * DaoInterviewClassroomQuestion2 holds no field of this type, so any link between them is kept by
 * callers.
 */
public class DaoInterviewClassroomQuestion implements Serializable {
	private String seq;
	private String title;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
