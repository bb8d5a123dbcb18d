/*
 * Carries one category row as public String fields that stay null until a caller assigns them.
 */
package com.lorlelix.selfview.container;

public class NCSCategoryContainer extends BaseContainer {
	public String number;
	public String ncsseq;
	public String category1seq;
	public String category2seq;
	public String category3seq;
	public String category4seq;
	public String title;
}
