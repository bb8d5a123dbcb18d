/*
 * Bean for one video interview entry, extending BaseContainer. It holds the sequence numbers seq,
 * quseq and answerseq, plus type, subject, image source, category and three counters. Every field
 * is a String starting null, and each setter stores its argument unchanged.
 */
package com.lorlelix.selfview.dao;

import com.lorlelix.selfview.container.BaseContainer;

public class DaoVideoInterview extends BaseContainer {
	private String seq;
	private String quseq;
	private String answerseq;
	private String type;
	private String subject;
	private String imagesrc;
	/**
	 * The three counters are held as text, so a value such as "12" must be parsed before any
	 * arithmetic, and a counter that was never set reads null rather than 0.
	 */
	private String viewcount;
	private String goodcount;
	private String replycount;
	private String category;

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
	public String getAnswerseq() {
		return answerseq;
	}
	public void setAnswerseq(String answerseq) {
		this.answerseq = answerseq;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getImagesrc() {
		return imagesrc;
	}
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getGoodcount() {
		return goodcount;
	}
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}
	public String getReplycount() {
		return replycount;
	}
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
