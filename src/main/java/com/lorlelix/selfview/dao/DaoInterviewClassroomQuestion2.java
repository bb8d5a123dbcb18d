/*
 * Serializable question record with sixteen properties, fourteen Strings plus waittime and
 * answertime as ints, all behind unchecked accessors.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoInterviewClassroomQuestion2 implements Serializable {
	private String seq;
	/**
	 * quseq is separate from seq; nothing in the class ties it to another object, so the caller
	 * supplies any link.
	 */
	private String quseq;
	private String subject;
	private String type;
	private String imagesrc;
	private String url;
	/**
	 * viewcount and duration are text, so arithmetic or sorting needs parsing first; compared as
	 * strings, "9" sorts after "10".
	 */
	private String viewcount;
	private String answersetseq;
	private String duration;
	private String name;
	private String content;
	/**
	 * waittime and answertime are primitive ints that read 0 until set, so 0 cannot be told apart
	 * from a missing value; no range is enforced and negative numbers are accepted.
	 */
	private int waittime;
	private int answertime;
	/**
	 * The accessor keeps the underscore, getVoice_sink, so JavaBeans introspection names the
	 * property voice_sink.
	 */
	private String voice_sink;
	private String lang;
	/**
	 * memotext, like content, takes any String, including empty or null.
	 */
	private String memotext;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getQuseq() {
		return quseq;
	}
	public void setQuseq(String quseq) {
		this.quseq = quseq;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImagesrc() {
		return imagesrc;
	}
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getAnswersetseq() {
		return answersetseq;
	}
	public void setAnswersetseq(String answersetseq) {
		this.answersetseq = answersetseq;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getVoice_sink() {
		return voice_sink;
	}
	public void setVoice_sink(String voice_sink) {
		this.voice_sink = voice_sink;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getMemotext() {
		return memotext;
	}
	public void setMemotext(String memotext) {
		this.memotext = memotext;
	}
}
