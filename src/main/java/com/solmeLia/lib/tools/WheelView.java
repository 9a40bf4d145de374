/*
 * Draws in dispatchDraw after the children, so the two grey lines lie on top of the items. They
 * sit 15 dp above and below the centre, 30 dp apart. That is TosGallery's item height, so the
 * lines frame the centred item.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The number wheel of the settings screen: a TosGallery with the selection band marked by two
 * lines across its centre.
 */
public class WheelView extends TosGallery {
	private final Paint mLinePaint = new Paint();
	private final int mBand;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.GRAY);
		mBand = (int) (15 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int centre = getHeight() / 2;
		canvas.drawLine(0, centre - mBand, getWidth(), centre - mBand, mLinePaint);
		canvas.drawLine(0, centre + mBand, getWidth(), centre + mBand, mLinePaint);
	}
}
