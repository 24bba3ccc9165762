/*
 * A GridView that ignores the given height spec and measures with AT_MOST Integer.MAX_VALUE>>2,
 * the largest MeasureSpec size, so all rows count toward its height while the width spec passes
 * through.
 */
package com.cytebex.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGView extends GridView 
{
	  public MyGView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	  }

	  public MyGView(Context context, AttributeSet attrs) {
		  super(context, attrs);
	  }

	  public MyGView(Context context) {
		  super(context);
	  }

	  @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
	                                        Integer.MAX_VALUE>>2,
	                                        MeasureSpec.AT_MOST);

	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  }
}
