package com.jalnovik.widget.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A text web socket (RFC 6455) owned by a page. Its events reach the page as
 * "WebSocket.onopen/onmessage/onclose/onerror({_target: id, data: ...})".
 */
public class WebSocket {
    private static final String TAG = "WebSocket";
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final SecureRandom random = new SecureRandom();
    private final WebView webView;
    private final URI uri;
    private final String id = "websocket_" + nextId.getAndIncrement();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Socket socket;
    private volatile boolean closed;

    WebSocket(WebView webView, URI uri) {
        this.webView = webView;
        this.uri = uri;
    }

    public String getId() {
        return id;
    }

    void connect() {
        Thread reader = new Thread(TAG + "-" + id) {
            @Override
            public void run() {
                try {
                    open();
                    dispatch("onopen", null);
                    read();
                } catch (IOException e) {
                    if (!closed) {
                        QZLog.w(TAG, id + " failed", e);
                        dispatch("onerror", e.getMessage());
                    }
                } finally {
                    closeSocket();
                    dispatch("onclose", null);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void open() throws IOException {
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        socket = new Socket(uri.getHost(), port);
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        String request = "GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Key: " + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
        socket.getOutputStream().write(request.getBytes("UTF-8"));
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String status = readLine(in);
        if (!status.contains(" 101")) {
            throw new IOException("handshake refused: " + status);
        }
        while (readLine(in).length() > 0) {
            // headers of the upgrade answer are not needed
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private void read() throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (!closed) {
            int head = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = null;
            if ((second & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; mask != null && i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = head & 0x0f;
            if (opcode == 8) {
                return;
            } else if (opcode == 9) {
                frame(10, payload);
            } else if (opcode == 0 || opcode == 1) {
                message.write(payload);
                if ((head & 0x80) != 0) {
                    dispatch("onmessage", message.toString("UTF-8"));
                    message.reset();
                }
            }
        }
    }

    private synchronized void frame(int opcode, byte[] payload) throws IOException {
        Socket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >> shift) & 0xff);
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        OutputStream out = s.getOutputStream();
        out.write(frame.toByteArray());
        out.flush();
    }

    public void send(String data) {
        try {
            frame(1, data.getBytes("UTF-8"));
        } catch (IOException e) {
            QZLog.w(TAG, id + " send failed", e);
            dispatch("onerror", e.getMessage());
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            frame(8, new byte[0]);
        } catch (IOException ignored) {
        }
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void dispatch(String event, String data) {
        try {
            JSONObject evt = new JSONObject();
            evt.put("_target", id);
            if (data != null) {
                evt.put("data", data);
            }
            // The web view percent-decodes a javascript: URL, so each "%" (found only inside the
            // event's strings) goes in as its JavaScript string escape.
            final String script = "javascript:WebSocket." + event + "(" + evt.toString().replace("%", "\\u0025") + ")";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        } catch (Exception e) {
            QZLog.w(TAG, "dispatch " + event, e);
        }
    }
}
