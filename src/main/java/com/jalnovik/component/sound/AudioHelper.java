package com.jalnovik.component.sound;

import android.content.Context;
import android.media.AudioManager;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.sensor.ProximitySensor;

/**
 * Audio routing of voice playback: earpiece playback uses the proximity sensor and the
 * communication mode, both undone when a page leaves the screen.
 */
public class AudioHelper {
    private static ProximitySensor proximitySensor;

    public static synchronized void stopProximitySensor() {
        if (proximitySensor != null) {
            proximitySensor.stopListening();
            proximitySensor = null;
        }
    }

    /** Puts the audio mode back to normal unless a phone call owns it. */
    public static void setModeNormalByTelephonyState() {
        Context context = Qzone.getContext();
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int mode = audioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL && mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_RINGTONE) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
