/*
 * Bundles name, email, collegeName and userSeq as a mutable bean whose setters store any value,
 * null included.
 */
package com.lorlelix.selfview.dao;

/**
 * Does not implement Serializable, unlike several classes in this package, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class AccountInfo {
	private String name;
	private String email;
	private String collegeName;
	private String userSeq;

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
	public String getCollegeName() {
		return collegeName;
	}
	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}
	public String getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(String userSeq) {
		this.userSeq = userSeq;
	}
}
