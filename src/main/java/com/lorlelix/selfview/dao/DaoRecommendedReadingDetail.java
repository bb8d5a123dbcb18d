/*
 * Serializable bean for one recommended reading item: who posted it and when, its title, link,
 * image link, type and content text, plus two ints, position and listMaxSize. Every field starts
 * null or 0, and each setter stores its argument as given. Because it is Serializable, an instance
 * can travel in an Intent extra or a Bundle.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoRecommendedReadingDetail implements Serializable {
	private String name;
	private String regdate;
	private String title;
	private String url;
	private String urlimage;
	/**
	 * Both ints read 0 until they are set, so an unset position looks the same as a real position
	 * of 0.
	 */
	private int position;
	private String type;
	private String content;
	private int listMaxSize;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlimage() {
		return urlimage;
	}
	public void setUrlimage(String urlimage) {
		this.urlimage = urlimage;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getListMaxSize() {
		return listMaxSize;
	}
	public void setListMaxSize(int listMaxSize) {
		this.listMaxSize = listMaxSize;
	}
}
