/*
 * ScrollView that requests a new layout each time the framework computes its scroll position.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 스크롤 계산 때마다 레이아웃을 다시 요청하는 스크롤뷰
 */
public class CustomScrollview extends ScrollView {
	public CustomScrollview(Context context) {
		super(context);
	}

	public CustomScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void computeScroll() {
		super.computeScroll();
		// computeScroll runs as part of drawing, so this asks for layout on each draw pass while
		// the view scrolls.
		requestLayout(); 
	}
}
