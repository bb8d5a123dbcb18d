/*
 * Describes one game with seven String fields and an int field played, all plain mutable
 * properties.
 */
package com.lorlelix.selfview.dao;

public class DaoGame {
	private String name;
	private String nameen;
	private String helpurl;
	/**
	 * helpurl and helpAndStartUrl are independent fields, also present on DaoGameResult; setting
	 * one here does not fill the other.
	 */
	private String helpAndStartUrl;
	private String gameurl;
	/**
	 * played is a primitive int, so it reads 0 until set and cannot express an absent value the
	 * way the String fields can with null.
	 */
	private int played;
	/**
	 * The field is spelled traning and so are its accessors; any code or mapping that refers to it
	 * must match that spelling.
	 */
	private String traning;
	private String thumbnail;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameen() {
		return nameen;
	}
	public void setNameen(String nameen) {
		this.nameen = nameen;
	}
	public String getHelpurl() {
		return helpurl;
	}
	public void setHelpurl(String helpurl) {
		this.helpurl = helpurl;
	}
	public String getHelpAndStartUrl() {
		return helpAndStartUrl;
	}
	public void setHelpAndStartUrl(String helpAndStartUrl) {
		this.helpAndStartUrl = helpAndStartUrl;
	}
	public String getGameurl() {
		return gameurl;
	}
	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}
	public int getPlayed() {
		return played;
	}
	public void setPlayed(int played) {
		this.played = played;
	}
	public String getTraning() {
		return traning;
	}
	public void setTraning(String traning) {
		this.traning = traning;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
