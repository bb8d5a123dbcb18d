/*
 * Holds one game result as eight String properties with no logic beyond storing and returning
 * them.
 */
package com.lorlelix.selfview.dao;

public class DaoGameResult {
	/**
	 * shortcutm and observeskill are plain text slots; no format is enforced.
	 */
	private String shortcutm;
	private String observeskill;
	private String name;
	private String regdatetext;
	/**
	 * pointjumsutext and pointjumsunumbers are two separate fields; setting one leaves the other
	 * as it was.
	 */
	private String pointjumsutext;
	private String pointjumsunumbers;
	/**
	 * helpAndStartUrl and helpurl share their names with fields of DaoGame but are separate fields
	 * here, with no reference back to a DaoGame object.
	 */
	private String helpAndStartUrl;
	private String helpurl;

	public String getShortcutm() {
		return shortcutm;
	}
	public void setShortcutm(String shortcutm) {
		this.shortcutm = shortcutm;
	}
	public String getObserveskill() {
		return observeskill;
	}
	public void setObserveskill(String observeskill) {
		this.observeskill = observeskill;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRegdatetext() {
		return regdatetext;
	}
	public void setRegdatetext(String regdatetext) {
		this.regdatetext = regdatetext;
	}
	public String getPointjumsutext() {
		return pointjumsutext;
	}
	public void setPointjumsutext(String pointjumsutext) {
		this.pointjumsutext = pointjumsutext;
	}
	public String getPointjumsunumbers() {
		return pointjumsunumbers;
	}
	public void setPointjumsunumbers(String pointjumsunumbers) {
		this.pointjumsunumbers = pointjumsunumbers;
	}
	public String getHelpAndStartUrl() {
		return helpAndStartUrl;
	}
	public void setHelpAndStartUrl(String helpAndStartUrl) {
		this.helpAndStartUrl = helpAndStartUrl;
	}
	public String getHelpurl() {
		return helpurl;
	}
	public void setHelpurl(String helpurl) {
		this.helpurl = helpurl;
	}
}
