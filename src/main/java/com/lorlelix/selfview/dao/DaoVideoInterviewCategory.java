/*
 * Bean for one video interview category, extending BaseContainer. It holds a name and subname,
 * category1 and category2, codeType, type, language and an isspan value. All eight fields are
 * Strings starting null and are stored and returned without conversion.
 */
package com.lorlelix.selfview.dao;

import com.lorlelix.selfview.container.BaseContainer;

public class DaoVideoInterviewCategory extends BaseContainer {
	private String name;
	/**
	 * isspan is a String, not a boolean, so callers compare its text instead of testing it as a
	 * flag.
	 */
	private String isspan;
	private String category1;
	private String category2;
	private String codeType;
	private String type;
	private String subname;
	private String language;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsspan() {
		return isspan;
	}
	public void setIsspan(String isspan) {
		this.isspan = isspan;
	}
	public String getCategory1() {
		return category1;
	}
	public void setCategory1(String category1) {
		this.category1 = category1;
	}
	public String getCategory2() {
		return category2;
	}
	public void setCategory2(String category2) {
		this.category2 = category2;
	}
	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
}
