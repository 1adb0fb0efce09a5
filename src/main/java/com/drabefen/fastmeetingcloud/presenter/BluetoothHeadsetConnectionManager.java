/*
 * Routes call audio over Bluetooth SCO while a headset is connected. It reacts to headset
 * connection broadcasts from construction until unregisterReceiver.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/** 蓝牙耳机连上时声音走蓝牙，断开后恢复 */
public class BluetoothHeadsetConnectionManager extends BroadcastReceiver {
    private final Context context;

    public BluetoothHeadsetConnectionManager(Context context) {
        this.context = context;
        // Registers itself in the constructor, so every instance must later call
        // unregisterReceiver; the stored context is kept for that.
        context.registerReceiver(this, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing extra counts as disconnected, so SCO is stopped.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        if (state == BluetoothProfile.STATE_CONNECTED) {
            audioManager.startBluetoothSco();
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            audioManager.stopBluetoothSco();
        }
        // Runs for every state. Connecting and disconnecting neither start nor stop SCO, but they
        // still turn the SCO flag off.
        audioManager.setBluetoothScoOn(state == BluetoothProfile.STATE_CONNECTED);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(this);
    }
}
