/*
 * Detects a blow into the microphone by reading audio on its looper's thread and comparing
 * loudness with a measured background level. MSG_START starts recording and schedules a warm-up
 * that discards 15 buffers, after which MSG_SAMPLE repeats every 100 ms. The first readings set
 * baseNoise. Later readings are averaged in groups of six against that base, and a group above
 * BLOW_THRESHOLD sends blowMessage to blowHandler and ends sampling. stopRecord queues MSG_STOP,
 * which releases the recorder; while the stopped flag is set, stop and sample messages do nothing.
 */
package com.jalnovik.module.splash.ui.birth;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collections;

public class BirthdayRecordHandler extends BaseHandler {
    private static int SAMPLE_RATE = 44100;
    /**
     * Number of readings gathered before the base noise is computed; the trimmed mean drops the
     * lowest and highest of them, so the value must be at least 3.
     */
    private static int SAMPLE_WINDOW = 6;
    /**
     * A group's mean amplitude above baseNoise must exceed this for a blow to be reported.
     */
    private static int BLOW_THRESHOLD = 8;
    private static int MSG_START = 0;
    private static int MSG_STOP = 1;
    private static int MSG_WARMUP = 2;
    private static int MSG_SAMPLE = 3;
    private AudioRecord audioRecord;
    private int bufferSize;
    private byte[] buffer;
    private boolean baseNoiseReady;
    private int baseNoise;
    private int noiseSum;
    private int noiseCount;
    private int sampleCount;
    private ArrayList<Integer> noiseSamples = new ArrayList<Integer>();
    private Handler blowHandler;
    private int blowMessage;
    /**
     * Starts true and turns false only once startRecording returns without throwing.
     */
    private volatile boolean stopped = true;

    public void stopRecord() {
        sendEmptyMessage(MSG_STOP);
    }

    // average absolute amplitude of one buffer read
    private int readAverageAmplitude() {
        int ret = 0;
        int length = this.audioRecord.read(this.buffer, 0, this.bufferSize);
        int t;
        // AudioRecord.read returns ERROR_BAD_VALUE (-2) or ERROR_INVALID_OPERATION (-3) on
        // failure; those and an empty read count as silence.
        if ((length == -2) || (length == -3) || (length == 0)) {
            t = 0;
        } else {
            // The count is clamped to bufferSize and each byte's absolute value is summed, so the
            // result lies between 0 and 128; for bytes 10, -20, 30, the sum 60 over 3 gives 20.
            int len = length > this.bufferSize ? this.bufferSize : length;
            for (int i = 0; i < len; i++) {
                ret += Math.abs(this.buffer[i]);
            }

            t = ret / len;
        }

        return t;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_START) {
            try {
                // If startRecording throws, the warm-up is never scheduled and stopped stays true,
                // so later stop requests are ignored.
                this.audioRecord.startRecording();
                sendEmptyMessageDelayed(MSG_WARMUP, 500L);
                this.stopped = false;
            } catch (Exception e) {
            }
        } else if ((msg.what == MSG_STOP) && (!this.stopped)) {
            this.audioRecord.stop();
            this.audioRecord.release();
            this.bufferSize = 100;

            this.stopped = true;
            // Drops a queued sample so that sampling does not resume on the released recorder.
            removeMessages(MSG_SAMPLE);
        } else if (msg.what == MSG_WARMUP) {
            for (int i = 0; i < 15; i++) {
                this.audioRecord.read(this.buffer, 0, this.bufferSize);
            }
            sendEmptyMessage(MSG_SAMPLE);
        } else if (msg.what == MSG_SAMPLE) {
            // A sample queued after the stop, such as one from a pending warm-up, ends here
            // without reading.
            if (this.stopped) {
                return;
            }
            int noise = readAverageAmplitude();
            if (!this.baseNoiseReady) {
                // collect samples, then use the trimmed mean as base noise
                if (this.sampleCount < SAMPLE_WINDOW) {
                    // Readings one to six are stored; each still schedules the next sample below.
                    this.noiseSamples.add(Integer.valueOf(noise));
                    this.sampleCount += 1;
                } else {
                    // The seventh reading is not stored; sorting and then summing indices 1 to 4
                    // drops the lowest and highest, so 1,2,3,4,5,10 gives (2+3+4+5)/4 = 3.
                    Collections.sort(this.noiseSamples);
                    int total = 0;
                    for (int i = 1; i < SAMPLE_WINDOW - 1; i++) {
                        total += this.noiseSamples.get(i).intValue();
                    }
                    this.baseNoise = (total / (SAMPLE_WINDOW - 2));
                    // The base is capped at 31 however loud the first readings are.
                    if (this.baseNoise > 31) this.baseNoise = 31;
                    QZLog.i("BirthdaySplash.RecordThread", "baseNoise:" + this.baseNoise);
                    this.baseNoiseReady = true;
                    this.sampleCount = 0;
                }
                sendEmptyMessageDelayed(MSG_SAMPLE, 100L);
            } else {
                // Each reading adds its excess over baseNoise, which can be negative.
                this.noiseSum += (noise - this.baseNoise);
                this.noiseCount += 1;
                // Every sixth reading the group is averaged and both sums reset; with base 3 and
                // readings 15,14,12,13,16,14, the excesses sum to 66, the mean is 11, and 11 is
                // above 8, so a blow is reported.
                if (this.noiseCount > 5) {
                    int tmp = this.noiseSum / this.noiseCount;
                    QZLog.i("BirthdaySplash.RecordThread", "total:" + this.noiseSum + "  num:" + this.noiseCount + "  tmp:" + tmp);
                    this.noiseSum = 0;
                    this.noiseCount = 0;
                    if (tmp > BLOW_THRESHOLD) {
                        this.blowHandler.sendEmptyMessage(this.blowMessage);
                        QZLog.i("BirthdaySplash.RecordThread", ">BLOW_THREDHOLD");
                        this.noiseCount = 1;
                        // Sampling ends after the first blow, and nothing in this path reschedules
                        // it.
                        removeMessages(MSG_SAMPLE);
                        return;
                    }

                    // A negative mean means the input got quieter than the base, so the base drops
                    // by that amount; base 5 and mean -2 give 3.
                    if (tmp < 0) {
                        this.baseNoise += tmp;
                    }
                }
                sendEmptyMessageDelayed(MSG_SAMPLE, 100L);
            }
        }
        // Every message is also passed to BaseHandler, except on the sample paths that return
        // early.
        super.handleMessage(msg);
    }

    public BirthdayRecordHandler(Looper looper, Handler blowHandler, int blowMessage) {
        super(looper);
        Zygote.class.getName();
        // When a blow is detected, blowHandler receives an empty message whose what is
        // blowMessage.
        this.blowHandler = blowHandler;
        this.blowMessage = blowMessage;
    }
}
