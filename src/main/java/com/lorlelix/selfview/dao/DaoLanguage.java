/*
 * Pairs a name with an initial as two unchecked String properties.
 */
package com.lorlelix.selfview.dao;

public class DaoLanguage {
	private String name;
	private String initial;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
}
