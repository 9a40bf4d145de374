/*
 * Base of the goal rings. It holds a stroke-only, anti-aliased paint and the fields that
 * subclasses fill in initView and read in onDraw.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A goal ring drawn into the layout that holds it. compliance is the percent it shows,
 * roundRate the sweep drawn so far and ringData the percent the cursor has reached.
 */
public abstract class RoundView extends View {
	protected Context mContext;
	protected RelativeLayout mLayout;
	protected int compliance;
	protected Paint paint;
	protected float roundRate;
	protected int ringData;

	public RoundView(Context context, AttributeSet attrs, RelativeLayout layout) {
		super(context, attrs);
		mContext = context;
		mLayout = layout;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
	}

	protected abstract void initView();

	public static int dip2px(Context context, float dp) {
		// The + 0.5 rounds to the nearest pixel: 12 dp at density 1.33 is 15.96, which gives 16
		// rather than 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
