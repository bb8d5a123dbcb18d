/*
 * Serializable discussion entry holding qu_seq, a title, two agree and two disagree texts, and two
 * count fields, all Strings.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoInterviewDiscuss implements Serializable {
	private String qu_seq;
	private String title;
	/**
	 * agree1, agree2, disagree1 and disagree2 are four fixed fields rather than lists, so a third
	 * text on either side has no slot.
	 */
	private String agree1;
	private String agree2;
	private String disagree1;
	private String disagree2;
	/**
	 * agreecount and disagreecount are text, not derived from the agree or disagree fields, and
	 * must be parsed before summing or comparing.
	 */
	private String agreecount;
	private String disagreecount;

	/**
	 * JavaBeans introspection reads this accessor as the property qu_seq, keeping the underscore.
	 */
	public String getQu_seq() {
		return qu_seq;
	}
	public void setQu_seq(String qu_seq) {
		this.qu_seq = qu_seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAgree1() {
		return agree1;
	}
	public void setAgree1(String agree1) {
		this.agree1 = agree1;
	}
	public String getAgree2() {
		return agree2;
	}
	public void setAgree2(String agree2) {
		this.agree2 = agree2;
	}
	public String getDisagree1() {
		return disagree1;
	}
	public void setDisagree1(String disagree1) {
		this.disagree1 = disagree1;
	}
	public String getDisagree2() {
		return disagree2;
	}
	public void setDisagree2(String disagree2) {
		this.disagree2 = disagree2;
	}
	public String getAgreecount() {
		return agreecount;
	}
	public void setAgreecount(String agreecount) {
		this.agreecount = agreecount;
	}
	public String getDisagreecount() {
		return disagreecount;
	}
	public void setDisagreecount(String disagreecount) {
		this.disagreecount = disagreecount;
	}
}
