/*
 * Draws a 310-degree ring starting at 115 degrees, with a purple arc that grows by 3.1 degrees per
 * frame over a shrinking grey remainder, and turns a cursor image found in the supplied layout.
 * Each onDraw advances roundRate and ringData, then calls postInvalidate to schedule the next
 * frame, so the animation runs through repeated redraws. It stops once roundRate reaches the
 * best-to-total share of 310 degrees, or 310 itself. ringData moves one step per frame toward
 * compliance, and the cursor angle follows it at 3.1 degrees per step.
 */
package com.solmeLia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.NorneTo.R;

public class SleepRoundGoalView extends RoundView {

	private static final String TAG = "SleepRoundGoalView";

	private ImageView roundCursorImage;
	private RotateAnimation rotateAnimation;
	// the total of sleep

	private double sleepTotalTime;
	private double sleepBestTime;

	public SleepRoundGoalView(Context context, AttributeSet attrs,
			RelativeLayout mLayout, int compliance, double sleepBestTime,
			double sleepTotalTime) {
		super(context, attrs, mLayout);
        
		// compliance is set before initView and the sleep times after it; initView zeroes
		// roundRate and ringData so drawing starts from an empty ring.
		this.compliance = compliance;
		initView();

		this.sleepTotalTime = sleepTotalTime;
		this.sleepBestTime = sleepBestTime;
	}

	@Override
	protected void initView() {

		roundCursorImage = (ImageView) mLayout
				.findViewById(R.id.round_cusor_image);

		roundRate = 0;
		ringData = 0;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		int cirX = this.getWidth() / 2;
		int cirY = this.getHeight() / 2;
		int radius = dip2px(mContext, 60);
		int strokeWidth = dip2px(mContext, 55);

		// set the size of the ring
		RectF oval = new RectF(cirX - (1 + radius + strokeWidth / 2), cirY
				- (1 + radius + strokeWidth / 2), 1 + radius + strokeWidth
				/ 2 + cirX, 1 + radius + strokeWidth / 2 + cirY);

		paint.setStrokeWidth(4 * 4);

		// the animation of rotate

		if (sleepTotalTime > 0) {

			roundRate += 3.1f;
		} else {
			roundRate = 0;
		}

		if (roundRate <= 310) {
			RadialGradient lg = new RadialGradient(0, 0, radius,
					Color.argb(0XFE, 0xAA, 0x72, 0xD3), Color.argb(0X9A,
							0xAA, 0x72, 0xD3), Shader.TileMode.MIRROR);
			paint.setAlpha(255);
			paint.setShader(lg);
			canvas.drawArc(oval, 115, roundRate, false, paint);

			RadialGradient lg2 = new RadialGradient(0, 0, radius,
					Color.argb(0XFE, 0xCE, 0xD3, 0xD6), Color.argb(0X9A,
							0xCE, 0xD3, 0xD6), Shader.TileMode.MIRROR);
			paint.setAlpha(255);
			paint.setShader(lg2);
			canvas.drawArc(oval, 115 + roundRate, 310 - roundRate, false, paint);
		} else {
			RadialGradient lg = new RadialGradient(0, 0, radius,
					Color.argb(0XFE, 0xAA, 0x72, 0xD3), Color.argb(0X9A,
							0xAA, 0x72, 0xD3), Shader.TileMode.MIRROR);
			paint.setAlpha(255);
			paint.setShader(lg);
			canvas.drawArc(oval, 115, 310, false, paint);
		}

		// The cursor moves one step per frame; for compliance 50 it ends rotating from 25 + 155 to
		// 27 + 155 degrees.
		if (ringData < compliance && compliance != 0) {
			ringData++;
			roundCursor((float) (3.1 * ringData), (float) (3.1 * ringData));
		}

		if (compliance == 0) {
			roundCursor(0, 0);
		}

		super.onDraw(canvas);

		// Example: best 4 and total 8 give a limit of 310/8*4 = 155, so frames keep being
		// requested until roundRate passes about 155 degrees; the cursor only advances while these
		// frames are drawn.
		if (roundRate < (310.0 / sleepTotalTime) * sleepBestTime
				&& roundRate < 310 && roundRate != 0) {
			postInvalidate();
		}
	}

	/**
	 * Rotate the cursor image of the round goal
	 * 
	 * @param f
	 * @param f2
	 */
	private void roundCursor(float f, float f2) {
		// Zero duration with fillAfter makes the image jump straight to the end angle 27 + f2 and
		// stay there, turning about its own centre.
		rotateAnimation = new RotateAnimation(25 + f, 27 + f2, RotateAnimation.RELATIVE_TO_SELF,
	        0.5f, RotateAnimation.RELATIVE_TO_SELF,
	        0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(0);// Set the time of the animation to
										// zero
		rotateAnimation.setFillAfter(true);// is not reset to zero
		if (rotateAnimation != null || !rotateAnimation.equals(null)) {
			roundCursorImage.setAnimation(rotateAnimation);
			rotateAnimation.startNow();
		}
		// Invalidate the current view and the current view redraw
		roundCursorImage.postInvalidate();
	}
}
