/*
 * Serializable record with nine String properties stored and returned unchanged.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoLiveRoom implements Serializable {
	private String seq;
	private String sumresult;
	/**
	 * state and statetext are separate fields; setting state does not update statetext, so callers
	 * keep them consistent.
	 */
	private String state;
	private String statetext;
	private String always;
	/**
	 * always, total and memocnt are all Strings, so any number or flag among them needs parsing or
	 * text comparison.
	 */
	private String total;
	private String subject;
	private String memocnt;
	/**
	 * code is stored verbatim; no format or length is enforced.
	 */
	private String code;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getSumresult() {
		return sumresult;
	}
	public void setSumresult(String sumresult) {
		this.sumresult = sumresult;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStatetext() {
		return statetext;
	}
	public void setStatetext(String statetext) {
		this.statetext = statetext;
	}
	public String getAlways() {
		return always;
	}
	public void setAlways(String always) {
		this.always = always;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMemocnt() {
		return memocnt;
	}
	public void setMemocnt(String memocnt) {
		this.memocnt = memocnt;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
