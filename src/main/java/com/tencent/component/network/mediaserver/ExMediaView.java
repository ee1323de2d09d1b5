/*
 * Shows looping video in a TextureView that fills this FrameLayout, with a small state machine
 * that gates playback. The surface listener moves the view from UNINITED to IDLE when the texture
 * becomes available, and back to UNINITED, releasing the player, when it is destroyed. setSource
 * stores a path or URL, and start() picks local play for text beginning with a slash and remote
 * play otherwise. Both paths build a MediaPlayer on the view's SurfaceTexture, prepare it
 * asynchronously and start it once prepared. stop() tears the player down and returns to IDLE.
 */
package com.tencent.component.network.mediaserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.syteria.util.Envi;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExMediaView extends FrameLayout {
    private static final String TAG = "ExMediaView";
    /**
     * At most one player is held; each play path releases the previous one first, and whether this
     * is null decides if start() reports PLAYING.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Read by doPlayLocalFile, which plays only in IDLE.
     */
    private State mState;
    private TextureView mTextureView;
    private String mUrl;
    private TextureView.SurfaceTextureListener mSurfaceListener;
    /**
     * Bound to a fixed local socket name, which is why pplay closes any previous server before
     * binding again.
     */
    LocalServerSocket server;

    public ExMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Zygote.class.getName();
        // initUI must run before initOther, which attaches the listener to the TextureView that
        // initUI creates.
        initUI();
        initOther();
    }

    public ExMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Zygote.class.getName();
        initUI();
        initOther();
    }

    public ExMediaView(Context context) {
        super(context);
        Zygote.class.getName();
        initUI();
        initOther();
    }

    @SuppressLint({"NewApi"})
    private void initUI() {
        // The TextureView fills the whole layout, and the view stays UNINITED until its surface
        // becomes available.
        LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.mTextureView = new TextureView(getContext());
        addView(this.mTextureView, fl);
        setState(State.UNINITED);
    }

    @SuppressLint({"NewApi"})
    private void initOther() {
        this.mSurfaceListener = new TextureView.SurfaceTextureListener() {
            {
                Zygote.class.getName();
            }

            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Envi.log().i(ExMediaView.TAG, "TextureView available");
                ExMediaView.this.setState(State.IDLE);
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Envi.log().i(ExMediaView.TAG, "TextureView SizeChanged");
            }

            // Returning true lets the TextureView release the SurfaceTexture itself, and the
            // player drawing to it is released first.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Envi.log().i(ExMediaView.TAG, "TextureView destroyed");
                ExMediaView.this.releaseMediaPlayer();
                ExMediaView.this.setState(State.UNINITED);
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        };
        this.mTextureView.setSurfaceTextureListener(this.mSurfaceListener);
    }

    private void setState(State state) {
        this.mState = state;
    }

    private void releaseMediaPlayer() {
        if (this.mMediaPlayer != null) {
            // Reset before release, then the field is cleared so that later calls see no player.
            this.mMediaPlayer.reset();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
    }

    // Streams a fixed local file through a local socket pair and returns the client side's descriptor
    private FileDescriptor pplay(String filePath) {
        try {
            if (this.server != null) {
                this.server.close();
            }
            this.server = new LocalServerSocket("Local_Socket");
            // The client connects before accept runs: the listening socket queues the connection,
            // and the accept below returns its peer end; both ends get 512000-byte buffers.
            LocalSocket client = new LocalSocket();
            client.connect(new LocalSocketAddress("Local_Socket"));
            client.setReceiveBufferSize(512000);
            client.setSendBufferSize(512000);
            LocalSocket receiver = this.server.accept();
            receiver.setReceiveBufferSize(512000);
            receiver.setSendBufferSize(512000);
            new Thread() {
                {
                    Zygote.class.getName();
                }

                // Copies the file in 10240-byte reads, writing and flushing each block to the
                // accepted socket until read returns zero or less; a missing or empty file sends
                // nothing.
                public void run() {
                    try {
                        LocalSocket receiver = ExMediaView.this.server.accept();
                        receiver.setReceiveBufferSize(512000);
                        receiver.setSendBufferSize(512000);
                        File file = new File("/storage/sdcard0/video/-261610319");
                        byte[] buffer = new byte[10240];
                        if (MediaCache.isFileValid(file)) {
                            try {
                                InputStream input = new FileInputStream(file);
                                OutputStream out = receiver.getOutputStream();
                                while (true) {
                                    int readed = input.read(buffer, 0, buffer.length);
                                    if (readed <= 0) {
                                        break;
                                    }
                                    out.write(buffer, 0, readed);
                                    out.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }.start();
            // The caller gets the client end's descriptor, or null when any socket step throws.
            return client.getFileDescriptor();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint({"NewApi"})
    private void playVideoInTexture(SurfaceTexture sf, String videoPath) {
        try {
            Envi.log().i(TAG, "play:" + videoPath);
            // All listeners are set before prepareAsync, so the prepared callback that starts
            // playback cannot be missed.
            this.mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setDataSource(videoPath);
            this.mMediaPlayer.setSurface(new Surface(sf));
            this.mMediaPlayer.setAudioStreamType(3);
            // With looping on, playback restarts at the end instead of completing.
            this.mMediaPlayer.setLooping(true);
            this.mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                {
                    Zygote.class.getName();
                }

                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                }
            });
            this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                {
                    Zygote.class.getName();
                }

                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
            this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                {
                    Zygote.class.getName();
                }

                public void onPrepared(MediaPlayer mediaPlayer) {
                    Envi.log().i(ExMediaView.TAG, "self prepared ok");
                    mediaPlayer.start();
                }
            });
            this.mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                {
                    Zygote.class.getName();
                }

                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                }
            });
            this.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                {
                    Zygote.class.getName();
                }

                // Returning false makes MediaPlayer go on to call the completion listener after
                // the error.
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Envi.log().i(ExMediaView.TAG, "peer onerror,what:" + what + " extra:" + extra);
                    return false;
                }
            });
            // Returns at once; onPrepared starts playback later.
            this.mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Envi.log().e(TAG, "error: " + e.getStackTrace());
            // Any setup failure leaves mMediaPlayer null, which keeps start() from setting
            // PLAYING.
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.reset();
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            }
        }
    }

    public State getState() {
        return this.mState;
    }

    public void setSource(String playUrl) {
        Envi.log().i(TAG, "设置视频文件:" + playUrl);
        this.mUrl = playUrl;
    }

    public void start() {
        Envi.log().i(TAG, "start");
        // A null or empty source makes start a no-op.
        if (!TextUtils.isEmpty(this.mUrl)) {
            if (this.mUrl.startsWith("/")) {
                doPlayLocalFile(this.mUrl);
            } else {
                doPlayRemoteFile(this.mUrl);
            }
            // PLAYING is set only when a player exists, so a skipped start leaves the state as it
            // was.
            if (this.mMediaPlayer != null) {
                setState(State.PLAYING);
            }
        }
    }

    public void stop() {
        Envi.log().i(TAG, "stop");
        if (this.mMediaPlayer != null) {
            // Only a playing player is stopped, but reset and release run either way.
            if (this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.stop();
            }
            this.mMediaPlayer.reset();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
        // IDLE is set whether or not a player existed.
        setState(State.IDLE);
    }

    @SuppressLint({"NewApi"})
    private void doPlayLocalFile(String playUrl) {
        Envi.log().i(TAG, "doPlayLocalFile:" + playUrl);
        // Local play happens only in IDLE: before the surface exists or while PLAYING, a local
        // start is ignored, so a second start needs stop() first.
        if (this.mState == State.IDLE) {
            releaseMediaPlayer();
            SurfaceTexture sf = this.mTextureView.getSurfaceTexture();
            playVideoInTexture(sf, playUrl);
        }
    }

    @SuppressLint({"NewApi"})
    private void doPlayRemoteFile(String playUrl) {
        Envi.log().i(TAG, "doPlayRemoteFile:" + playUrl);
        // Remote play has no state check, but it needs the surface to exist before it plays.
        releaseMediaPlayer();
        SurfaceTexture sf = this.mTextureView.getSurfaceTexture();
        if (sf != null) {
            // The stored source goes through MediaManager to produce the URL that is actually
            // handed to the player.
            playVideoInTexture(sf, MediaManager.getInstance().getVideoRequestApiUrl(playUrl));
        }
    }

    /**
     * UNINITED means no surface, IDLE means the surface is ready with no playback started, and
     * PLAYING is set after start created a player.
     */
    public enum State {
        UNINITED,
        IDLE,
        PLAYING;

        State() {
            Zygote.class.getName();
        }
    }
}
