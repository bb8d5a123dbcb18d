/*
 * Entry with eight String properties and no Serializable marker.
 */
package com.lorlelix.selfview.dao;

public class DaoRecommendedInterview {
	private String title;
	private String content;
	/**
	 * Named imgUrl here, while other classes in this package use imagesrc, image or image_url, so
	 * code copying between them must map the names by hand.
	 */
	private String imgUrl;
	private String seq;
	/**
	 * regDate and challengeCount are text, so ordering by date or counting needs parsing first.
	 */
	private String regDate;
	private String challengeCount;
	private String userName;
	/**
	 * type takes any String; no allowed values are defined here.
	 */
	private String type;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getChallengeCount() {
		return challengeCount;
	}
	public void setChallengeCount(String challengeCount) {
		this.challengeCount = challengeCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
