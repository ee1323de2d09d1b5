package com.tencent.component.network.mediaserver.http;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.mediaserver.MediaCache;
import com.tencent.component.network.mediaserver.MediaManager;
import com.tencent.component.network.module.base.QDLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Local HTTP proxy for media players. GET /request_video?source=URL serves the cached copy of
 * URL, downloading it first (into cachepath when it lies in the media cache's folder, else the
 * media cache) through the common downloader; Range requests are answered with 206. With
 * report=true the download result goes to mResultHandler.
 */
public class MediaHttpServer {
    private static final String TAG = "MediaHttpServer";

    public interface DownloadResultHandler {
        void handlerResult(DownloadResult result);
    }

    public volatile DownloadResultHandler mResultHandler;

    private final ServerSocket mServerSocket;
    private final Executor mExecutor;
    private final boolean mDaemon;
    private Thread mAcceptThread;

    /** Binds host:port; requests run on executor, or on threads of their own (daemons if asked). */
    public MediaHttpServer(String host, int port, Executor executor, boolean daemon) throws IOException {
        mServerSocket = new ServerSocket(port, 16, InetAddress.getByName(host));
        mExecutor = executor;
        mDaemon = daemon;
    }

    public synchronized void start() {
        if (mAcceptThread != null) {
            return;
        }
        mAcceptThread = new Thread(new Runnable() {
            public void run() {
                while (!mServerSocket.isClosed()) {
                    try {
                        final Socket socket = mServerSocket.accept();
                        Runnable handler = new Runnable() {
                            public void run() {
                                handle(socket);
                            }
                        };
                        if (mExecutor != null) {
                            mExecutor.execute(handler);
                        } else {
                            Thread thread = new Thread(handler, TAG + "-request");
                            thread.setDaemon(mDaemon);
                            thread.start();
                        }
                    } catch (IOException e) {
                        QDLog.w(TAG, "accept stopped", e);
                        return;
                    }
                }
            }
        }, TAG);
        mAcceptThread.setDaemon(mDaemon);
        mAcceptThread.start();
    }

    public boolean isServerWorking() {
        Thread thread = mAcceptThread;
        return !mServerSocket.isClosed() && thread != null && thread.isAlive();
    }

    private void handle(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                status(out, "405 Method Not Allowed");
                return;
            }
            Uri uri = Uri.parse("http://localhost" + parts[1]);
            String source = uri.getQueryParameter("source");
            if (!"/request_video".equals(uri.getPath()) || TextUtils.isEmpty(source)) {
                status(out, "404 Not Found");
                return;
            }
            File file = fetch(source, uri.getQueryParameter("cachepath"), "true".equals(uri.getQueryParameter("report")));
            if (file == null) {
                status(out, "502 Bad Gateway");
                return;
            }
            String type = uri.getQueryParameter("content-type");
            send(out, file, TextUtils.isEmpty(type) ? "video/mp4" : type, range);
        } catch (IOException e) {
            QDLog.w(TAG, "request failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** The local file of source, downloading it first when it is not cached yet. */
    private File fetch(final String source, String cachePath, final boolean report) {
        String cached = MediaCache.getInstance().getCacheFilePath(source);
        if (cached != null) {
            return new File(cached);
        }
        String defaultTarget = MediaCache.getInstance().generateStoragePath(MediaCache.getInstance().generateFileName(source), true, false);
        final String target = !TextUtils.isEmpty(cachePath) && isInCacheDir(cachePath, defaultTarget) ? cachePath
                : defaultTarget;
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] succeed = new boolean[1];
        Downloader.DownloadListener listener = new Downloader.DownloadListener() {
            public void onDownloadCanceled(String url) {
                MediaManager.getInstance().notifyDownloadResult(source, false, null);
                done.countDown();
            }

            public void onDownloadFailed(String url, DownloadResult result) {
                finish(result, false);
            }

            public void onDownloadSucceed(String url, DownloadResult result) {
                finish(result, true);
            }

            private void finish(DownloadResult result, boolean ok) {
                succeed[0] = ok;
                DownloadResultHandler handler = mResultHandler;
                if (report && handler != null) {
                    handler.handlerResult(result);
                }
                MediaManager.getInstance().notifyDownloadResult(source, ok, ok ? target : null);
                done.countDown();
            }

            public void onDownloadProgress(String url, long totalSize, float progress) {
                try {
                    MediaManager.getInstance().notifyDownloadProgress(source, totalSize, progress);
                } catch (IOException e) {
                    QDLog.w(TAG, "progress listener failed", e);
                }
            }
        };
        if (!DownloaderFactory.getInstance().getCommonDownloader().download(source, target, true, listener)) {
            return null;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return succeed[0] ? new File(target) : null;
    }

    private static void send(OutputStream out, File file, String type, String range) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                start = bounds[0].length() > 0 ? Long.parseLong(bounds[0].trim()) : length - Long.parseLong(bounds[1].trim());
                if (bounds[0].length() > 0 && bounds.length > 1 && bounds[1].trim().length() > 0) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
                partial = true;
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start < 0 || start > end) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                return;
            }
        }
        StringBuilder header = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        header.append("Content-Type: ").append(type).append("\r\n");
        header.append("Accept-Ranges: bytes\r\n");
        header.append("Content-Length: ").append(end - start + 1).append("\r\n");
        if (partial) {
            header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes("ISO-8859-1"));
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long left = end - start + 1;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /** Whether path lies inside the directory that holds cacheFile. */
    private static boolean isInCacheDir(String path, String cacheFile) {
        if (cacheFile == null) {
            return false;
        }
        try {
            String dir = new File(cacheFile).getCanonicalFile().getParent();
            String canonical = new File(path).getCanonicalPath();
            return dir != null && canonical.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void status(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }
}
