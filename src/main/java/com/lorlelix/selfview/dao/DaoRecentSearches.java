/*
 * Stores one recent search as id, searches and date Strings.
 */
package com.lorlelix.selfview.dao;

public class DaoRecentSearches {
	private String id;
	private String searches;
	/**
	 * Held as text, so compareTo orders "999" after "1000"; parse with Long.parseLong before
	 * sorting by time.
	 */
	private String date; // System.currentTimeMillis() as text

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSearches() {
		return searches;
	}
	public void setSearches(String searches) {
		this.searches = searches;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
