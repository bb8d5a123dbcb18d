/*
 * Serializable menu entry pairing a seq and a name with a separator flag that starts false.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoAutoSelectionMenu implements Serializable {
	private String seq;
	private String name;
	private boolean separator;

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
	 * The is-prefix makes JavaBeans introspection report this boolean as the property separator.
	 */
	public boolean isSeparator() {
		return separator;
	}
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
}
