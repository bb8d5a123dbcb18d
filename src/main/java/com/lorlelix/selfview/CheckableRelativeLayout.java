/*
 * Makes a RelativeLayout behave as Checkable by passing isChecked, setChecked and toggle on to one
 * child named by a layout attribute. The layout keeps no checked state of its own.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A customized layout, which implements Checkable
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	Checkable checkable;
	int checkableId;
	final String NS = "http://schemas.android.com/apk/res/";
	final String ATTR = "checkable";

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The child's ID comes from the "checkable" attribute in the namespace NS plus the app
		// package. It is 0 when the attribute is absent.
		checkableId = attrs.getAttributeResourceValue(NS + context.getPackageName(), ATTR, 0);
	}

	@Override
	public boolean isChecked() {
		// The child is looked up on every call. A missing child reads as unchecked, and a child
		// that is not Checkable makes this cast throw ClassCastException.
		checkable = (Checkable) findViewById(checkableId);
		if (checkable == null) return false;
		return checkable.isChecked();
	}

	@Override
	public void setChecked(boolean state) {

		checkable = (Checkable) findViewById(checkableId);
		if (checkable == null) return;
		checkable.setChecked(state);
	}

	@Override
	public void toggle() {

		checkable = (Checkable) findViewById(checkableId);
		if (checkable == null) return;
		checkable.toggle();
	}
}
