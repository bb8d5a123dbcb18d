/*
 * Serializable history entry with ten String properties, among them type, content and two voice
 * file fields, each kept exactly as set.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, its serialized identity depends on the field list, so
 * renaming a field breaks reading entries serialized before the change.
 */
public class DaoHistory implements Serializable {
	private String seq;
	private String type;
	/**
	 * regdate and regdatedate are distinct fields; neither is computed from the other, so each
	 * needs its own setter call.
	 */
	private String regdate;
	private String content;
	/**
	 * userseq and name are stored side by side with no check that they belong together.
	 */
	private String userseq;
	private String regdatedate;
	private String name;
	private String membertype;
	/**
	 * voicefile and voicefileurl are also independent; an entry can carry either, both or neither.
	 */
	private String voicefile;
	private String voicefileurl;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserseq() {
		return userseq;
	}
	public void setUserseq(String userseq) {
		this.userseq = userseq;
	}
	public String getRegdatedate() {
		return regdatedate;
	}
	public void setRegdatedate(String regdatedate) {
		this.regdatedate = regdatedate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMembertype() {
		return membertype;
	}
	public void setMembertype(String membertype) {
		this.membertype = membertype;
	}
	public String getVoicefile() {
		return voicefile;
	}
	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
	}
	public String getVoicefileurl() {
		return voicefileurl;
	}
	public void setVoicefileurl(String voicefileurl) {
		this.voicefileurl = voicefileurl;
	}
}
