/*
 * Serializable contest entry with ten String properties and one int, gameCnt, each stored as
 * given.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoInterviewContest implements Serializable {
	private String seq;
	private String subject;
	private String name;
	/**
	 * detailviewlink is stored verbatim; nothing here checks that it is a well-formed URL.
	 */
	private String detailviewlink;
	private String interviewtime;
	/**
	 * sisangday and sisangplace are plain text with no date or format parsing in this class.
	 */
	private String sisangday;
	private String sisangplace;
	/**
	 * question_cnt is held as a String while gameCnt is an int: the former must be parsed before
	 * arithmetic, the latter reads 0 when unset.
	 */
	private String question_cnt;
	/**
	 * status and type are free Strings; no set of allowed values is defined here, so any
	 * comparison against them is up to callers.
	 */
	private String status;
	private String type;
	private int gameCnt;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetailviewlink() {
		return detailviewlink;
	}
	public void setDetailviewlink(String detailviewlink) {
		this.detailviewlink = detailviewlink;
	}
	public String getInterviewtime() {
		return interviewtime;
	}
	public void setInterviewtime(String interviewtime) {
		this.interviewtime = interviewtime;
	}
	public String getSisangday() {
		return sisangday;
	}
	public void setSisangday(String sisangday) {
		this.sisangday = sisangday;
	}
	public String getSisangplace() {
		return sisangplace;
	}
	public void setSisangplace(String sisangplace) {
		this.sisangplace = sisangplace;
	}
	public String getQuestion_cnt() {
		return question_cnt;
	}
	public void setQuestion_cnt(String question_cnt) {
		this.question_cnt = question_cnt;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getGameCnt() {
		return gameCnt;
	}
	public void setGameCnt(int gameCnt) {
		this.gameCnt = gameCnt;
	}
}
