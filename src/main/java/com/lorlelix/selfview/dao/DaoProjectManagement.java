/*
 * Carries fifteen String properties through plain accessors, with no logic tying related fields
 * together.
 */
package com.lorlelix.selfview.dao;

/**
 * Not Serializable, unlike several classes in this package, so it cannot be written with
 * ObjectOutputStream.
 */
public class DaoProjectManagement {
	private String seq;
	private String subject;
	private String name;
	/**
	 * start_d and end_d are held as text with no parsing, so nothing here checks that start_d
	 * comes before end_d.
	 */
	private String start_d;
	private String end_d;
	/**
	 * start_d_str and end_d_str are stored apart from start_d and end_d; setting one does not
	 * refresh the other, so a caller changing a date must set both forms.
	 */
	private String start_d_str;
	private String end_d_str;
	/**
	 * hw_state and mainpopup are free Strings; no allowed values are defined in this class.
	 */
	private String hw_state;
	private String professorname;
	private String professorviewid;
	/**
	 * postedcount and ncsquestioncount are text; compared as strings "9" sorts after "10", so
	 * parse before sorting or summing.
	 */
	private String postedcount;
	private String lecture_time;
	private String mainpopup;
	private String type;
	private String ncsquestioncount;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * JavaBeans introspection reads getStart_d as the property start_d, keeping the underscore,
	 * and the same holds for the other underscored accessors here.
	 */
	public String getStart_d() {
		return start_d;
	}
	public void setStart_d(String start_d) {
		this.start_d = start_d;
	}
	public String getEnd_d() {
		return end_d;
	}
	public void setEnd_d(String end_d) {
		this.end_d = end_d;
	}
	public String getStart_d_str() {
		return start_d_str;
	}
	public void setStart_d_str(String start_d_str) {
		this.start_d_str = start_d_str;
	}
	public String getEnd_d_str() {
		return end_d_str;
	}
	public void setEnd_d_str(String end_d_str) {
		this.end_d_str = end_d_str;
	}
	public String getHw_state() {
		return hw_state;
	}
	public void setHw_state(String hw_state) {
		this.hw_state = hw_state;
	}
	public String getProfessorname() {
		return professorname;
	}
	public void setProfessorname(String professorname) {
		this.professorname = professorname;
	}
	public String getProfessorviewid() {
		return professorviewid;
	}
	public void setProfessorviewid(String professorviewid) {
		this.professorviewid = professorviewid;
	}
	public String getPostedcount() {
		return postedcount;
	}
	public void setPostedcount(String postedcount) {
		this.postedcount = postedcount;
	}
	public String getLecture_time() {
		return lecture_time;
	}
	public void setLecture_time(String lecture_time) {
		this.lecture_time = lecture_time;
	}
	public String getMainpopup() {
		return mainpopup;
	}
	public void setMainpopup(String mainpopup) {
		this.mainpopup = mainpopup;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNcsquestioncount() {
		return ncsquestioncount;
	}
	public void setNcsquestioncount(String ncsquestioncount) {
		this.ncsquestioncount = ncsquestioncount;
	}
}
