/*
 * Plain bean with six String properties and no Serializable marker.
 */
package com.lorlelix.selfview.dao;

public class DaoInterviewLiveRoom {
	private String seq;
	private String image;
	private String name;
	private String summary;
	/**
	 * The field is spelled liveinterivew_available_time and its accessors repeat that spelling;
	 * any mapping by name must use it exactly.
	 */
	private String liveinterivew_available_time;
	/**
	 * livecan is a String, not a boolean, so callers test it by comparing text.
	 */
	private String livecan;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getLiveinterivew_available_time() {
		return liveinterivew_available_time;
	}
	public void setLiveinterivew_available_time(String liveinterivew_available_time) {
		this.liveinterivew_available_time = liveinterivew_available_time;
	}
	public String getLivecan() {
		return livecan;
	}
	public void setLivecan(String livecan) {
		this.livecan = livecan;
	}
}
