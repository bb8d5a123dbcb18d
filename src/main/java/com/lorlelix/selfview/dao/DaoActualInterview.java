/*
 * Holds six String properties behind plain getters and setters; nothing is validated, so any
 * value, null included, is returned exactly as stored.
 */
package com.lorlelix.selfview.dao;

public class DaoActualInterview {
	private String seq;
	private String interviewType;
	private String name;
	private String subject;
	private String interviewTime;
	/**
	 * surveySeq is kept apart from seq; nothing here links the two, so callers must set each one.
	 */
	private String surveySeq;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getInterviewType() {
		return interviewType;
	}
	public void setInterviewType(String interviewType) {
		this.interviewType = interviewType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * interviewTime is plain text with no parsing here, so its format is whatever the caller
	 * stored.
	 */
	public String getInterviewTime() {
		return interviewTime;
	}
	public void setInterviewTime(String interviewTime) {
		this.interviewTime = interviewTime;
	}
	public String getSurveySeq() {
		return surveySeq;
	}
	public void setSurveySeq(String surveySeq) {
		this.surveySeq = surveySeq;
	}
}
