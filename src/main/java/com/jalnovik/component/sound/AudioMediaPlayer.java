package com.jalnovik.component.sound;

import android.media.MediaPlayer;

import com.jalnovik.utils.log.QZLog;

/**
 * The one media player of background music: start plays a file from its beginning.
 */
public class AudioMediaPlayer {
    private static AudioMediaPlayer instance;
    private MediaPlayer player;

    public static synchronized AudioMediaPlayer getInstance() {
        if (instance == null) {
            instance = new AudioMediaPlayer();
        }
        return instance;
    }

    public synchronized void start(String path) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            QZLog.e("AudioMediaPlayer", "start " + path, e);
        }
    }

    public synchronized void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
