/*
 * Serializable bean describing one assignment. It holds subject, name, professor, lecture time,
 * uploaded, submission period, the homework and answer set sequences, end time and homework type,
 * two counters and three step flags. String fields start null, the two ints 0 and the three
 * booleans false, and each setter stores its argument unchanged.
 */
package com.lorlelix.selfview.dao;

import java.io.Serializable;

public class ProjectInfo implements Serializable {
	private String subject;
	private String name;
	private String professor;
	private String lectureTime;
	private String uploaded;
	private String submissionPeriod;
	private String homeworkSeq;
	private String answersetseq;
	private String endtime;
	private String homeworktype;
	/**
	 * ncsquestioncount and gameCnt default to 0, so an instance filled without them reports no
	 * questions and no games.
	 */
	private int ncsquestioncount;
	private int gameCnt;
	/**
	 * Each step flag is off unless its setter turns it on. Big5PersonalityTestActivity reads its
	 * game step from LocalDataStore.isGameStep(), not from this bean.
	 */
	private boolean movieinterviewstep;
	private boolean tendencystep;
	private boolean gamestep;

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
	public String getProfessor() {
		return professor;
	}
	public void setProfessor(String professor) {
		this.professor = professor;
	}
	public String getLectureTime() {
		return lectureTime;
	}
	public void setLectureTime(String lectureTime) {
		this.lectureTime = lectureTime;
	}
	public String getUploaded() {
		return uploaded;
	}
	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}
	public String getSubmissionPeriod() {
		return submissionPeriod;
	}
	public void setSubmissionPeriod(String submissionPeriod) {
		this.submissionPeriod = submissionPeriod;
	}
	public String getHomeworkSeq() {
		return homeworkSeq;
	}
	public void setHomeworkSeq(String homeworkSeq) {
		this.homeworkSeq = homeworkSeq;
	}
	public String getAnswersetseq() {
		return answersetseq;
	}
	public void setAnswersetseq(String answersetseq) {
		this.answersetseq = answersetseq;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getHomeworktype() {
		return homeworktype;
	}
	public void setHomeworktype(String homeworktype) {
		this.homeworktype = homeworktype;
	}
	public int getNcsquestioncount() {
		return ncsquestioncount;
	}
	public void setNcsquestioncount(int ncsquestioncount) {
		this.ncsquestioncount = ncsquestioncount;
	}
	public int getGameCnt() {
		return gameCnt;
	}
	public void setGameCnt(int gameCnt) {
		this.gameCnt = gameCnt;
	}
	public boolean isMovieinterviewstep() {
		return movieinterviewstep;
	}
	public void setMovieinterviewstep(boolean movieinterviewstep) {
		this.movieinterviewstep = movieinterviewstep;
	}
	public boolean isTendencystep() {
		return tendencystep;
	}
	public void setTendencystep(boolean tendencystep) {
		this.tendencystep = tendencystep;
	}
	public boolean isGamestep() {
		return gamestep;
	}
	public void setGamestep(boolean gamestep) {
		this.gamestep = gamestep;
	}
}
