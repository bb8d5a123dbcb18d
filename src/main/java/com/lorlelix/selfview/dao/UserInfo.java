/*
 * Bean for one member: seq, subject, code, name and email, all Strings starting null. It does not
 * implement Serializable, so it cannot go into an Intent extra as it is.
 */
package com.lorlelix.selfview.dao;

public class UserInfo {
	private String seq;
	private String subject;
	private String code;
	private String name;
	private String email;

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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
