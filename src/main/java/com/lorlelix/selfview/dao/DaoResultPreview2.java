/*
 * Serializable bean carrying filePath, questsion, thumbnailUrl, type, name, voice_sink and content
 * for one preview entry. Every field is a String that starts null, and each setter stores its
 * argument unchanged.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class DaoResultPreview2 implements Serializable {
	private String filePath;
	private String questsion;
	private String thumbnailUrl;
	private String type;
	private String name;
	/**
	 * voice_sink keeps its underscore in both accessors, getVoice_sink and setVoice_sink, so any
	 * code that binds by bean property name must use that spelling.
	 */
	private String voice_sink;
	private String content;

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getQuestsion() {
		return questsion;
	}
	public void setQuestsion(String questsion) {
		this.questsion = questsion;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVoice_sink() {
		return voice_sink;
	}
	public void setVoice_sink(String voice_sink) {
		this.voice_sink = voice_sink;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
