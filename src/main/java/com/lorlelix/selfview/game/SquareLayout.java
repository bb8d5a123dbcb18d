/*
 * A RelativeLayout measured with the width spec in place of the height spec, so under an exact
 * width it is laid out as a square.
 */
package com.lorlelix.selfview.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout{

	public SquareLayout(Context context) {
		super(context);
	}
	
	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){ 
		super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
	}
}
