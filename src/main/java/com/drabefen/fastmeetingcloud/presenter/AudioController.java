/*
 * Switches the audio mode to in-communication when sound goes to the loudspeaker, checked once per
 * call to detectEcho.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.drabefen.log.Logger;

/** 会中音频：外放时用通话模式，让系统消除回音 */
public class AudioController {
    private static final String TAG = "AudioController";
    private final AudioManager audioManager;

    public AudioController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void detectEcho() {
        // Loudspeaker means neither a wired headset nor Bluetooth SCO is on; nothing here ever
        // sets the mode back.
        boolean speaker = !audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn();
        Logger.info(TAG, "detectEcho speaker = " + speaker);
        if (speaker) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }
}
