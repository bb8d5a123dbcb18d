/*
 * Bean with code, typeName and lang Strings and an int count that reads 0 until set.
 */
package com.lorlelix.selfview.dao;

/**
 * Not Serializable and not related by type to Category2 or Category3, though it shares code and
 * typeName with both.
 */
public class DaoPracticeInterviewCategory1 {
	private String code;
	private String typeName;
	private String lang;
	private int count;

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
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
