/*
 * Relays push payloads to a service in the same app package over Messenger IPC. handlePush binds
 * lazily through init, which calls bindService and blocks on this object's monitor for up to 20
 * seconds. onServiceConnected stores the service Messenger, sets mBound and wakes the waiter.
 * handlePush and init hold the same lock, and wait releases it so the connection callback can
 * enter its synchronized block. A failed send calls release, so the next push binds again.
 */
package com.tencent.wns.data.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.Global;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

import dalvik.system.Zygote;

public class GroupPushHandler implements IPush {

	private static final String TAG = "GroupPushHandler";
	
	/**
     * singleton
     */
    public static GroupPushHandler getInstance() {
        return Container.instance;
    }
    
    /**
     * Holder class: the instance is built on the first getInstance call, which is also when the
     * context is read.
     */
    private static final class Container {
        private static final GroupPushHandler instance = new GroupPushHandler();

        private Container() {
            Zygote.class.getName();
        }
    }
	
	final Messenger mClientMessenger = new Messenger(new IncomingHandler());
	
	final ServiceConnection mConnection = new ServiceConnection() {
		{
			Zygote.class.getName();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			WnsLog.d(TAG, "onServiceDisconnected");
			// Clearing the flag makes the next init call bind again.
			mBound = false;
			mServiceMessenger = null;
		}
		

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			WnsLog.d(TAG, "onServiceConnected");
			mServiceMessenger = new Messenger(service);
			mBound = true;
			synchronized (GroupPushHandler.this) {
				GroupPushHandler.this.notifyAll();
			}
		}
	};
	
	Messenger mServiceMessenger = null;
	
	Context mContext;
	
	volatile boolean mBound;
	
	private GroupPushHandler() {
		Zygote.class.getName();
		mContext = Global.getContext();
	}

    @Override
    public void handlePushAsync(final QmfDownstream content, final HandlePushCallback callback) {
        WnsThreadPool.getInstance().execute(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                // The callback fires only when the send succeeds; the caller hears nothing on
                // failure.
                if (handlePush(content) && callback != null) {
                    callback.handledSucc();
                }
            }
        });
    }

    @Override
	public synchronized boolean handlePush(QmfDownstream stream) {

		if (stream == null) {
			WnsLog.i(TAG, "stream == null");
			return false;
		}

		if (stream.BusiBuff == null) {
			WnsLog.i(TAG, "stream.BusiBuff == null");
			return false;
		}

		if (!init()) {
			WnsLog.e(TAG, "!init()");
			return false;
		}
		
		Message msg = Message.obtain();
		
		// The payload travels in the message bundle under "data", "uid" and "cmd"; no what code or
		// replyTo is set.
		msg.getData().putByteArray("data", stream.BusiBuff);
		msg.getData().putString("uid", stream.uid);
		msg.getData().putString("cmd", stream.ServiceCmd);
		
		try {
			// A failed send, including one with a null messenger after a disconnect, lands in the
			// catch, which unbinds so the next push starts a fresh bind.
			mServiceMessenger.send(msg);
		} catch (Exception e) {
			WnsLog.e(TAG, "handlePush() send error. " + e.getMessage());
			release();
			WnsLog.i(TAG, "handlePush() ipc cmd=" + stream.ServiceCmd);
			return false;
		}
		
		return true;
	}
	
	synchronized boolean init() {
		
		if (mBound == false) {
			
			WnsLog.d(TAG, "start bindService");
			
			mContext.bindService(
					new Intent("com.tencent.group.service.GroupPushService").setPackage(mContext.getPackageName()),
					mConnection, Context.BIND_AUTO_CREATE);
			
			try {
				// Returns on notifyAll from onServiceConnected or after 20000 ms, and the result
				// is whatever mBound holds then. A slow bind fails this push, but a later
				// connection still sets mBound, so the next call skips binding.
				this.wait(20 * 1000);
			} catch (InterruptedException e) {
				WnsLog.e(TAG, "group handler bind failed", e);
			}
			
			WnsLog.d(TAG, "end bindService mBound = " + mBound);
		}
		
		return mBound;
	}
	
	public void release() {
		
		// Does nothing when not bound, so repeated calls after a failure only unbind once.
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
	}
	
	static class IncomingHandler extends Handler {

		IncomingHandler() {
			Zygote.class.getName();
		}
		
		@Override
		public void handleMessage(Message msg) {
		    int nCmd = msg.what;
			super.handleMessage(msg);
		}
	}
}
