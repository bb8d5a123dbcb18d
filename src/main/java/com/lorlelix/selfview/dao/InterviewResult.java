/*
 * Serializable bean for one interview result row. It holds seq, snapshot, company name, subject,
 * apply time, selection, totalanswertime, responseanswercount, three is-prefixed values, encoding,
 * personality, report link and type2. Every field is a String that starts null, and each setter
 * stores its argument without conversion, so all parsing is left to the callers.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class InterviewResult implements Serializable {
	private String seq;
	private String snapshot;
	private String companyName;
	private String subject;
	private String applyTime;
	private String selection;
	private String totalanswertime;
	/**
	 * Answer time and answer count are text, so they must be parsed before any arithmetic; null
	 * here means the value was never set, not zero.
	 */
	private String responseanswercount;
	/**
	 * iscompetition, ishomework and isinnerconsulting are Strings rather than booleans, so callers
	 * test them by comparing text, and an unset one is null.
	 */
	private String iscompetition;
	private String ishomework;
	private String isinnerconsulting;
	private String encoding;
	private String personality;
	private String reporturl;
	private String type2;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getSnapshot() {
		return snapshot;
	}
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getSelection() {
		return selection;
	}
	public void setSelection(String selection) {
		this.selection = selection;
	}
	public String getTotalanswertime() {
		return totalanswertime;
	}
	public void setTotalanswertime(String totalanswertime) {
		this.totalanswertime = totalanswertime;
	}
	public String getResponseanswercount() {
		return responseanswercount;
	}
	public void setResponseanswercount(String responseanswercount) {
		this.responseanswercount = responseanswercount;
	}
	public String getIscompetition() {
		return iscompetition;
	}
	public void setIscompetition(String iscompetition) {
		this.iscompetition = iscompetition;
	}
	public String getIshomework() {
		return ishomework;
	}
	public void setIshomework(String ishomework) {
		this.ishomework = ishomework;
	}
	public String getIsinnerconsulting() {
		return isinnerconsulting;
	}
	public void setIsinnerconsulting(String isinnerconsulting) {
		this.isinnerconsulting = isinnerconsulting;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public String getPersonality() {
		return personality;
	}
	public void setPersonality(String personality) {
		this.personality = personality;
	}
	public String getReporturl() {
		return reporturl;
	}
	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}
	public String getType2() {
		return type2;
	}
	public void setType2(String type2) {
		this.type2 = type2;
	}
}
