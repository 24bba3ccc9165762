/*
 * An ImageView measured with the width spec for both dimensions, then set to the measured width
 * plus 5 wide and the measured width tall; e.g. a measured width of 100 gives 105 by 100.
 */
package com.cytebex.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyGridItem extends ImageView {

	public MyGridItem(Context context) {
		super(context);
	}

	public MyGridItem(Context context, AttributeSet attrs) {
	   super(context, attrs);
	}

	public MyGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
	          int heightMeasureSpec) {
	   super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	   setMeasuredDimension(getMeasuredWidth()+5, getMeasuredWidth());
	}
}
