/*
 * Only a change to STATE_OFF acts. It clears the bind and connection flags, resets
 * HomePageActivity's search button when one exists, and hides the home progress. Other adapter
 * states and bond changes alter nothing; the bond state is only logged.
 */
package com.solmeLia.lib.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.NorneTo.R;
import com.solmeLia.ui.activity.HomePageActivity;

/**
 * Follows the Bluetooth adapter and bond state: when the adapter turns off, the link is gone.
 */
public class YHBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "YHBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			// A missing extra reads as ERROR, which is not STATE_OFF, so nothing happens.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_OFF) {
				YHApplication.bind = false;
				YHApplication.isBluetoothConnection = false;
				if (HomePageActivity.searchBt != null) {
					HomePageActivity.searchBt.setBackgroundResource(R.drawable.bluetooth_default);
				}
				YHApplication.closeLoadingProgress();
			}
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
			// -1 is logged when the extra is missing.
			Log.d(TAG, "bond state " + intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1));
		}
	}
}
