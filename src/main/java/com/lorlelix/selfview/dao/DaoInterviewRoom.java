/*
 * Describes one interview room with ten String properties and an int searchType, through accessors
 * that store values unchecked.
 */
package com.lorlelix.selfview.dao;

public class DaoInterviewRoom {
	private String seq;
	private String title;
	private String name;
	private String date;
	/**
	 * playcount and count are separate text fields; parse them before arithmetic, since "9" sorts
	 * after "10" as a string.
	 */
	private String playcount;
	/**
	 * Named public2 and exposed as getPublic2 and setPublic2, so JavaBeans introspection names the
	 * property public2.
	 */
	private String public2;
	private String imagesrc;
	private String count;
	/**
	 * myinterviewroomadded and subscribed are Strings, not booleans, so callers compare their
	 * text.
	 */
	private String myinterviewroomadded;
	private String subscribed;
	/**
	 * searchType is a primitive int defaulting to 0, so an object built without setSearchType
	 * reports 0.
	 */
	private int searchType;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPlaycount() {
		return playcount;
	}
	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}
	public String getPublic2() {
		return public2;
	}
	public void setPublic2(String public2) {
		this.public2 = public2;
	}
	public String getImagesrc() {
		return imagesrc;
	}
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getMyinterviewroomadded() {
		return myinterviewroomadded;
	}
	public void setMyinterviewroomadded(String myinterviewroomadded) {
		this.myinterviewroomadded = myinterviewroomadded;
	}
	public String getSubscribed() {
		return subscribed;
	}
	public void setSubscribed(String subscribed) {
		this.subscribed = subscribed;
	}
	public int getSearchType() {
		return searchType;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
}
