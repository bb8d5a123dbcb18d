/*
 * Serializable bean for one interview question: title, wait and answer times as ints, seq,
 * language, link, content, and the two booleans tryContinue and tryMode. Strings start null, ints
 * 0 and booleans false.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
	private String title;
	/**
	 * waittime and answertime default to 0 when unset, so a reader cannot tell a missing time from
	 * an explicit zero.
	 */
	private int waittime;
	private int answertime;
	private String seq;
	private String language;
	private String url;
	private String content;
	private boolean tryContinue;
	private boolean tryMode;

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
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isTryContinue() {
		return tryContinue;
	}
	public void setTryContinue(boolean tryContinue) {
		this.tryContinue = tryContinue;
	}
	public boolean isTryMode() {
		return tryMode;
	}
	public void setTryMode(boolean tryMode) {
		this.tryMode = tryMode;
	}
}
