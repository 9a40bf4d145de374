/*
 * A tab indicator that inflates view_tab_indicator into itself, showing a drawable resource as the
 * background of the label view and a string resource as the text of the basename view.
 */
package com.solmeLia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorneTo.R;

public class YHTabItemView extends LinearLayout {
	private Context mContext;

	public YHTabItemView(Context context, int image, int name) {
		super(context);
		mContext = context;
		initView(image, name);
	}

	private void initView(int image, int name) {
		View.inflate(mContext, R.layout.view_tab_indicator, this);

		setView(image, name);
	}

	@SuppressWarnings("deprecation")
	public void setView(int image, int name) {
		TextView label = (TextView) findViewById(R.id.label);
		TextView basename = (TextView) findViewById(R.id.basename);

		Drawable drawable = mContext.getResources().getDrawable(image);
		// Bounds are set to the drawable's minimum size; setView can be called again to swap both
		// resources.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		label.setBackground(drawable);
		basename.setText(name);
	}
}
