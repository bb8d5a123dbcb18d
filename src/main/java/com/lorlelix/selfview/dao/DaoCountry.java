/*
 * Serializable entry holding name, initial, image and domain as unvalidated Strings.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoCountry implements Serializable {
	private String name;
	/**
	 * initial is not derived from name; each is set separately, so they can disagree if only one
	 * is changed.
	 */
	private String initial;
	private String image;
	private String domain;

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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
}
