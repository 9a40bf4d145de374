/*
 * Shared base for the BLE controllers: it holds the service reference and connection state for
 * subclasses, declares the operations a controller must offer, and provides helpers for hex
 * formatting, advertising-flag parsing and broadcasting intents through the service.
 * AndroidBleController implements the abstract operations, and its scan callbacks use
 * checkIfBroadcastMode to decide whether a device is reported.
 */
package com.solmeLia.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BleController {
    /**
     * Standard AD type of the Flags structure; the 0x03 mask below selects its two
     * discoverable-mode bits, limited and general.
     */
    public static final int ADV_DATA_FLAG = 0x01;
    public static final int FIRST_BITMASK = 0x01;
    public static final int LIMITED_AND_GENERAL_DISC_MASK = 0x03;
    protected BluetoothDevice mDevice;

    protected ArrayList<BluetoothDevice> mDevices;

    protected ArrayList<Byte> mCache;
    protected YHService mBleService;
    protected int mQuantity;
    protected boolean mIsAutoConnect;
    protected int mChecksum;
    protected Handler mHandlerSetting;
    protected boolean isForceDisconnect=false;

    public BleController(YHService bleService) {
        mBleService = bleService;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public abstract void connect(BluetoothDevice device, boolean autoConnect);

    public abstract void disconnect(BluetoothDevice device);

    public void setHandlerSetting(Handler handlerSetting) {
        mHandlerSetting = handlerSetting;
    }

    /**
     * Returns null for null or empty input; otherwise two lowercase hex digits per byte, e.g.
     * {0x0A, (byte) 0xFF} gives "0aff".
     */
    protected String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking makes the byte unsigned, so 0xFF becomes 255 rather than -1 and prints as ff
            // instead of ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // Walks the advertising data structures looking for the flags entry
    public boolean checkIfBroadcastMode(byte[] scanRecord) {
        // Each structure is [length][type][data], length counting the type byte plus data. Returns
        // true only when a Flags structure has neither discoverable bit set; a discoverable device
        // or a record without Flags returns false. Example: {0x02, 0x01, 0x06} gives 0x06 & 0x03 =
        // 0x02, so false; flag 0x04 gives 0, so true.
        int end = scanRecord.length - 2;
        int offset = 0;
        while (offset < end) {
            int typeOffset = offset + 1;
            int len = scanRecord[offset] & 0xFF;
            // A zero length ends the significant data, so the trailing padding is not parsed.
            if (len == 0)
                break;
            offset = typeOffset + 1;
            int type = scanRecord[typeOffset];

            switch (type) {
                case ADV_DATA_FLAG:
                    if (len >= 2) {
                        byte flag = scanRecord[offset];
                        if ((flag & LIMITED_AND_GENERAL_DISC_MASK) > 0)
                            return false;

                        return true;

                    } else if (len == 1)
                        continue;

            }
            // Skips the data bytes so offset lands on the next length byte: a structure at 0 with
            // length 3 leaves offset at 2 + 2 = 4.
            offset += len - 1;
            continue;
        }
        return false;
    }

    /**
     * True when bit 0 of flags is set, e.g. 0x01 or 0x17 gives true and 0x16 gives false.
     */
    protected boolean isHeartRateInUINT16(byte flags) {
        if ((flags & FIRST_BITMASK) != 0)
            return true;
        return false;
    }

    public abstract void scan(final boolean enable);

    public abstract void removeBond(BluetoothDevice device);

    public abstract boolean isBLEDevice(BluetoothDevice device);

    public abstract void discoverServices();

    public abstract void ableYHNotification(UUID uService, UUID uCharac);

    public abstract void disableNotification(UUID uService,
                                             UUID uCharac, BluetoothDevice device);

    public abstract void readCharac(UUID uService, UUID uCharac);

    public abstract void close();


    public abstract void autoconnect(int mIndex);

    public abstract List<BluetoothDevice> getConnectedDevices();

    public abstract void writeSomedayData(UUID uService, UUID uCharac,
                                          BluetoothDevice device, byte ch_state);

    public abstract void writeDataToPedometer(UUID uService, UUID uCharac,
                                              int command);

    public abstract void writeDataToPedometer(UUID uService,
                                              UUID uCharac, byte[] bytes);
    /**
     * The bundle is optional; with null the intent carries only the action.
     */
    public void sendBroadCast(String action, Bundle bundle) {

        Intent i = new Intent(action);
        if (bundle != null)
            i.putExtras(bundle);
        mBleService.sendBroadcast(i);
    }


}
