/*
 * Bean for one interview review entry: its seq and userseq, college and major, the susi and
 * processtype values, interview time, interviewer count, interview sequence, and three text fields
 * (notice, content and othernotice). All twelve fields are Strings that start null, and each
 * setter stores its argument unchanged. The class does not implement Serializable, so it cannot be
 * placed in an Intent extra directly.
 */
package com.lorlelix.selfview.dao;

public class DaoReviewDetail {
	private String seq;
	private String userseq;
	private String college;
	private String major;
	private String susi;
	private String processtype;
	private String interviewtime;
	/**
	 * interviewercount is text, not an int, so it must be parsed before it is compared or summed,
	 * and an unset one is null.
	 */
	private String interviewercount;
	private String interviewsequence;
	private String notice;
	private String content;
	private String othernotice;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getUserseq() {
		return userseq;
	}
	public void setUserseq(String userseq) {
		this.userseq = userseq;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getSusi() {
		return susi;
	}
	public void setSusi(String susi) {
		this.susi = susi;
	}
	public String getProcesstype() {
		return processtype;
	}
	public void setProcesstype(String processtype) {
		this.processtype = processtype;
	}
	public String getInterviewtime() {
		return interviewtime;
	}
	public void setInterviewtime(String interviewtime) {
		this.interviewtime = interviewtime;
	}
	public String getInterviewercount() {
		return interviewercount;
	}
	public void setInterviewercount(String interviewercount) {
		this.interviewercount = interviewercount;
	}
	public String getInterviewsequence() {
		return interviewsequence;
	}
	public void setInterviewsequence(String interviewsequence) {
		this.interviewsequence = interviewsequence;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOthernotice() {
		return othernotice;
	}
	public void setOthernotice(String othernotice) {
		this.othernotice = othernotice;
	}
}
