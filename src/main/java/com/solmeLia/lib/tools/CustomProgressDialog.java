/*
 * Built only through createDialog, since the constructor is private. The constructor applies the
 * style and layout first, which lets setMessage find its text view. setMessage returns the dialog,
 * so the calls can be chained.
 */
package com.solmeLia.lib.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.NorneTo.R;

/**
 * A small dialog with a spinner and a message, shown while binding, saving or stopping.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
