/*
 * Animates itself. Each onDraw paints the grey full circle and then the blue arc. While ringData
 * is below compliance, it adds one percent and asks for another draw.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The home screen's daily goal ring, filled to compliance percent (0 to 100). The first ring
 * (mode 0) grows to its percent frame by frame; a later one (mode 1) is drawn full at once.
 */
public class HomeRoundView extends RoundView {
	private final int mode;

	public HomeRoundView(Context context, AttributeSet attrs, RelativeLayout layout, int mode,
			int compliance) {
		super(context, attrs, layout);
		this.mode = mode;
		// compliance must be set before initView reads it; RoundView's constructor does not call
		// initView.
		this.compliance = compliance;
		initView();
	}

	@Override
	protected void initView() {
		ringData = mode == 0 ? 0 : compliance;
		// 3.6 degrees per percent, so 75 percent sweeps 270 degrees.
		roundRate = 3.6f * ringData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int stroke = dip2px(mContext, 12);
		// Subtracting the stroke keeps the thick line inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		RectF oval = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0xCE, 0xD3, 0xD6));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(91, 197, 255));
		// -90 starts the arc at the top, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90, roundRate, false, paint);
		if (ringData < compliance) {
			ringData++;
			roundRate = 3.6f * ringData;
			postInvalidate();
		}
	}
}
