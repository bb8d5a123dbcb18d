/*
 * Serializable bean with seq, name, image_url and career, all Strings that stay null until set.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoCampusEvalReviewer implements Serializable {
	private String seq;
	private String name;
	private String image_url;
	/**
	 * career is free text here; nothing limits its length or content.
	 */
	private String career;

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
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getCareer() {
		return career;
	}
	public void setCareer(String career) {
		this.career = career;
	}
}
