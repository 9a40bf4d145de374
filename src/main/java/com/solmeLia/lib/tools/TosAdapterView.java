/*
 * Holds the adapter and the selected position for subclasses. A data-set observer turns any
 * adapter change into a new layout. Subclasses move the selection through setSelection, which is
 * the only path that reports to the listener.
 */
package com.solmeLia.lib.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an Adapter and that has one selected item.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T mAdapter;
	protected int mSelectedPosition;
	private OnItemSelectedListener mOnItemSelectedListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			// Unregistering stops a replaced adapter from still triggering layouts of this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		// This reset bypasses setSelection, so the listener is not told of it.
		mSelectedPosition = 0;
		requestLayout();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** Selects the item and tells the listener when the selection changed. */
	protected void setSelection(int position) {
		// A repeat of the current position sends no callback.
		if (position == mSelectedPosition) {
			return;
		}
		mSelectedPosition = position;
		if (mOnItemSelectedListener != null) {
			// The view argument is always null; the id comes from the adapter.
			mOnItemSelectedListener.onItemSelected(this, null, position, mAdapter.getItemId(position));
		}
	}
}
