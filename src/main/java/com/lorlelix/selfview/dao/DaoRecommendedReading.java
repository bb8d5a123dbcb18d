/*
 * Serializable reading entry with seven String properties stored unchecked.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoRecommendedReading implements Serializable {
	private String imagesrc;
	/**
	 * duration is text, so arithmetic or ordering needs parsing; as strings "9" sorts after "10".
	 */
	private String duration;
	/**
	 * fulltitle and fullname hold whatever the caller sets; no trimming or length limit applies.
	 */
	private String fulltitle;
	private String fullname;
	private String type;
	private String seq;
	/**
	 * pretype and type are separate fields; setting one leaves the other unchanged.
	 */
	private String pretype;

	public String getImagesrc() {
		return imagesrc;
	}
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFulltitle() {
		return fulltitle;
	}
	public void setFulltitle(String fulltitle) {
		this.fulltitle = fulltitle;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getPretype() {
		return pretype;
	}
	public void setPretype(String pretype) {
		this.pretype = pretype;
	}
}
