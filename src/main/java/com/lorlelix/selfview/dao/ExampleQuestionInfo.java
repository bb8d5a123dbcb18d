/*
 * Serializable holder for one example question: title, integer wait and answer times, and a
 * sequence string.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class ExampleQuestionInfo implements Serializable {
	private String title;
	private int waittime;
	private int answertime;
	private String seq;

	/**
	 * This is the only constructor, and declaring it removes Java's default one, so an instance
	 * can only be built with all four values supplied.
	 */
	public ExampleQuestionInfo(String title, int waittime, int answertime, String seq) {
		this.title = title;
		this.waittime = waittime;
		this.answertime = answertime;
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getWaittime() {
		return waittime;
	}
	public void setWaittime(int waittime) {
		this.waittime = waittime;
	}
	public int getAnswertime() {
		return answertime;
	}
	public void setAnswertime(int answertime) {
		this.answertime = answertime;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
}
