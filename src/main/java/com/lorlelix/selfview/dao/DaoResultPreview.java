/*
 * Serializable bean for one result preview entry: seq and aseq, questsion, an exist flag, text,
 * type, file path and thumbnail link. Each setter stores its argument unchanged.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoResultPreview implements Serializable {
	private String seq;
	private String aseq;
	private String questsion;
	/**
	 * exist defaults to false, so a preview built without setExist(true) reads as absent.
	 */
	private boolean exist;
	private String text;
	private String type;
	private String filePath;
	private String thumbnailUrl;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getAseq() {
		return aseq;
	}
	public void setAseq(String aseq) {
		this.aseq = aseq;
	}
	public String getQuestsion() {
		return questsion;
	}
	public void setQuestsion(String questsion) {
		this.questsion = questsion;
	}
	public boolean isExist() {
		return exist;
	}
	public void setExist(boolean exist) {
		this.exist = exist;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
