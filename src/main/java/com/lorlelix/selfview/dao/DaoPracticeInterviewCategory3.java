/*
 * Serializable bean with code, typeName, language, url and content Strings, two int times and an
 * admin flag.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoPracticeInterviewCategory3 implements Serializable {
	private String code;
	private String typeName;
	/**
	 * wait_time and qtime are primitive ints that read 0 until set; no unit or range is enforced
	 * and negatives are accepted.
	 */
	private int wait_time;
	private int qtime;
	/**
	 * Named language here, whereas DaoPracticeInterviewCategory1 uses lang, so each must be mapped
	 * by its own field name.
	 */
	private String language;
	private String url;
	private String content;
	/**
	 * admin defaults to false, and the is-prefixed getter makes JavaBeans introspection name the
	 * property admin.
	 */
	private boolean admin;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getWait_time() {
		return wait_time;
	}
	public void setWait_time(int wait_time) {
		this.wait_time = wait_time;
	}
	public int getQtime() {
		return qtime;
	}
	public void setQtime(int qtime) {
		this.qtime = qtime;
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
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
