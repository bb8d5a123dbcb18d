/*
 * Plain bean for one consultation request row. It holds the user and professor sequence numbers,
 * subject, registration date, state, type, country, answersetseq, a star point, college, name,
 * image link, total answer time and student number. Each setter stores its argument unchanged, and
 * every field starts null or 0. The class does not implement Serializable, so it cannot be put
 * into an Intent extra directly.
 */
package com.lorlelix.selfview.dao;

public class DaoRequestConsultant {
	private String userseq;
	private String professorseq;
	private String subject;
	private String regdate;
	private String state;
	private String type;
	private String country;
	private String answersetseq;
	/**
	 * starpoint is the only int field; a value that was never set reads 0, which a caller cannot
	 * tell apart from a rating of 0.
	 */
	private int starpoint;
	private String college;
	private String name;
	private String imageurl;
	/**
	 * Total answer time is kept as text, so any sum or comparison needs parsing first; an unset
	 * value is null, not zero.
	 */
	private String totalanswertime;
	private String studentNum;

	public String getUserseq() {
		return userseq;
	}
	public void setUserseq(String userseq) {
		this.userseq = userseq;
	}
	public String getProfessorseq() {
		return professorseq;
	}
	public void setProfessorseq(String professorseq) {
		this.professorseq = professorseq;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getAnswersetseq() {
		return answersetseq;
	}
	public void setAnswersetseq(String answersetseq) {
		this.answersetseq = answersetseq;
	}
	public int getStarpoint() {
		return starpoint;
	}
	public void setStarpoint(int starpoint) {
		this.starpoint = starpoint;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getTotalanswertime() {
		return totalanswertime;
	}
	public void setTotalanswertime(String totalanswertime) {
		this.totalanswertime = totalanswertime;
	}
	public String getStudentNum() {
		return studentNum;
	}
	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}
}
