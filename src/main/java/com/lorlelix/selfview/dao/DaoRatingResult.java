/*
 * Rating result bean with nine String properties, each returned exactly as stored.
 */
package com.lorlelix.selfview.dao;

public class DaoRatingResult {
	private String seq;
	private String subject;
	/**
	 * goodpercent and normalpercent are text; parse them before arithmetic, and nothing here
	 * checks their range or their sum.
	 */
	private String goodpercent;
	private String normalpercent;
	/**
	 * assessmentcount is also text, so "9" sorts after "10" unless it is parsed.
	 */
	private String assessmentcount;
	private String image;
	private String regdate;
	/**
	 * regdate and regdate2 are independent fields; neither is computed from the other.
	 */
	private String regdate2;
	/**
	 * mygrade takes any String; no grade scale is enforced here.
	 */
	private String mygrade;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getGoodpercent() {
		return goodpercent;
	}
	public void setGoodpercent(String goodpercent) {
		this.goodpercent = goodpercent;
	}
	public String getNormalpercent() {
		return normalpercent;
	}
	public void setNormalpercent(String normalpercent) {
		this.normalpercent = normalpercent;
	}
	public String getAssessmentcount() {
		return assessmentcount;
	}
	public void setAssessmentcount(String assessmentcount) {
		this.assessmentcount = assessmentcount;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getRegdate2() {
		return regdate2;
	}
	public void setRegdate2(String regdate2) {
		this.regdate2 = regdate2;
	}
	public String getMygrade() {
		return mygrade;
	}
	public void setMygrade(String mygrade) {
		this.mygrade = mygrade;
	}
}
