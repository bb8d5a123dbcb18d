/*
 * Serializable bean with code, typeName and type, all Strings stored without checks.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoPracticeInterviewCategory2 implements Serializable {
	private String code;
	private String typeName;
	/**
	 * type and typeName are independent; changing one does not touch the other.
	 */
	private String type;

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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
