/*
 * Serializable record of six String properties, including status and comment, each stored and
 * returned unchanged.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoCampusEvalResult implements Serializable {
	private String seq;
	private String name;
	/**
	 * Shares name and image_url with DaoCampusEvalReviewer, but the two classes have no common
	 * type, so neither can stand in for the other.
	 */
	private String image_url;
	private String dateTime;
	private String status;
	private String comment;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The underscore stays in the accessor name, so JavaBeans introspection sees the property as
	 * image_url, not imageUrl.
	 */
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
