/*
 * Has no drawing or state of its own, so it shows only its background.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.view.View;

/**
 * The sleep chart. The sleep screen builds it but shows the ring and the figures only.
 */
public class CharSleepView extends View {
	public CharSleepView(Context context) {
		super(context);
	}
}
