package com.tencent.wns.network;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.MsgProc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The connection engine on plain Java sockets: one thread runs the posted messages and the sends,
 * a second one reads. Type 1 keeps a TCP socket to the server (through the proxy when one is
 * given); type 2 posts each packet to http://server:port/ and takes the response body as the reply.
 * Read and write errors are reported as 514, a connect failure as OnConnect(false, 1), and a packet
 * given while the connection is down as a send timeout (527).
 */
public abstract class ConnectionImpl implements IConnection {

    private static final String TAG = "ConnectionImpl";
    private static final int QUEUE_SIZE = 1000;

    private final int mType;
    private volatile IConnectionCallback mCallback;
    private final BlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<Object[]>(QUEUE_SIZE);
    private final Set<Integer> mSent = Collections.synchronizedSet(new HashSet<Integer>());
    private volatile Thread mThread;
    private volatile Socket mSocket;
    private volatile String mHost;
    private volatile int mPort;
    private volatile Proxy mProxy = Proxy.NO_PROXY;
    private volatile int mRecvTimeout;

    protected ConnectionImpl(int type) {
        mType = type;
    }

    public boolean isLibLoaded() {
        return true;
    }

    public void setCallback(IConnectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getConnectionType() {
        return mType;
    }

    @Override
    public synchronized boolean start() {
        if (mThread != null) {
            return true;
        }
        mThread = new Thread("Wns.Connection") {
            @Override
            public void run() {
                mCallback.onStart();
                while (mThread == this) {
                    try {
                        Object[] m = mQueue.take();
                        ((MsgProc) m[3]).OnMsgProc((Integer) m[0], m[1], (Integer) m[2]);
                    } catch (InterruptedException e) {
                        return;
                    } catch (RuntimeException e) {
                        WnsLog.e(TAG, "message failed", e);
                    }
                }
            }
        };
        mThread.start();
        return true;
    }

    @Override
    public synchronized boolean stop() {
        Thread t = mThread;
        mThread = null;
        closeSocket();
        mQueue.clear();
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    public boolean isRunning() {
        return mThread != null;
    }

    @Override
    public void wakeUp() {
    }

    @Override
    public boolean PostMessage(int uMsg, Object buffer, int wParam, MsgProc proc) {
        return mThread != null && mQueue.offer(new Object[] {uMsg, buffer, wParam, proc});
    }

    @Override
    public boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort, int connectTimeout, int recvTimeout) {
        closeSocket();
        mHost = serverIP;
        mPort = serverPort;
        mRecvTimeout = recvTimeout;
        mProxy = proxyIP == null || proxyIP.length() == 0 ? Proxy.NO_PROXY
                : new Proxy(mType == 1 ? Proxy.Type.SOCKS : Proxy.Type.HTTP, new InetSocketAddress(proxyIP, proxyPort));
        mSent.clear();
        if (mType == 2) {
            mCallback.OnConnect(true, 0);
            return true;
        }
        final Socket socket = new Socket(mProxy);
        try {
            socket.connect(new InetSocketAddress(serverIP, serverPort), Math.max(connectTimeout, 0));
            socket.setTcpNoDelay(true);
        } catch (IOException | RuntimeException e) {
            WnsLog.w(TAG, "connect " + serverIP + ":" + serverPort + " failed: " + e);
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            mCallback.OnConnect(false, 1);
            return false;
        }
        mSocket = socket;
        new Thread("Wns.Connection.Reader") {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    InputStream in = socket.getInputStream();
                    for (int n; (n = in.read(buf)) > 0; ) {
                        mCallback.OnRecv(Arrays.copyOf(buf, n));
                    }
                    throw new IOException("closed by the server");
                } catch (IOException e) {
                    if (mSocket == socket) {
                        WnsLog.w(TAG, "read failed: " + e);
                        closeSocket();
                        mCallback.onError(514);
                    }
                }
            }
        }.start();
        mCallback.OnConnect(true, 0);
        return true;
    }

    @Override
    public boolean disconnect() {
        boolean had = mSocket != null;
        closeSocket();
        if (had) {
            mCallback.OnDisconnect();
        }
        return true;
    }

    private void closeSocket() {
        Socket s = mSocket;
        mSocket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public boolean SendData(byte[] buffer, int seqNo, int sendTimeout, int recvTimeout) {
        mCallback.onSendBegin(seqNo);
        try {
            if (mType == 2) {
                byte[] reply = post(buffer, recvTimeout);
                mSent.add(seqNo);
                mCallback.onSendEnd(seqNo);
                mCallback.OnRecv(reply);
                return true;
            }
            Socket s = mSocket;
            if (s == null) {
                WnsLog.w(TAG, "send " + seqNo + " while disconnected");
                mCallback.OnTimeOut(seqNo, 527);
                return false;
            }
            OutputStream out = s.getOutputStream();
            out.write(buffer);
            out.flush();
            mSent.add(seqNo);
            mCallback.onSendEnd(seqNo);
            return true;
        } catch (IOException e) {
            WnsLog.w(TAG, "send " + seqNo + " failed: " + e);
            closeSocket();
            mCallback.onError(514);
            return false;
        }
    }

    private byte[] post(byte[] data, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http", mHost, mPort, "/").openConnection(mProxy);
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(Math.max(timeout, mRecvTimeout));
            conn.getOutputStream().write(data);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public void removeSendData(int seqNo) {
        mSent.remove(seqNo);
    }

    public void removeAllSendData() {
        mSent.clear();
    }

    @Override
    public boolean isSendDone(int seqNo) {
        return mSent.contains(seqNo);
    }
}
