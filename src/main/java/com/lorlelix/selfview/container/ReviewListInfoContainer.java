/*
 * Holds one review list entry in twelve public String fields that callers set and read directly,
 * with no accessors or checks.
 */
package com.lorlelix.selfview.container;

public class ReviewListInfoContainer extends BaseContainer {
	public String seq;
	public String year;
	public String college;
	public String major;
	public String processtype;
	public String susi;
	public String interviewtime;
	public String modifytime;
	public String experiencebool;
	public String questions;
	/**
	 * waittimes and answertimes are text, so parse them before doing arithmetic.
	 */
	public String waittimes;
	public String answertimes;
}
