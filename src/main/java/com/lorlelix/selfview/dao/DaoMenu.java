/*
 * Menu entry with an int id plus name and type Strings.
 */
package com.lorlelix.selfview.dao;

public class DaoMenu {
	/**
	 * id defaults to 0, so an entry whose id was never set looks the same as one with id 0.
	 */
	private int id;
	private String name;
	private String type;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
