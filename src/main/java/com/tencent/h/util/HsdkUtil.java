/*
 * Provides static helpers for HTTP download and text fetch, MD5 hex digests of strings and files,
 * recursive delete, channel-based file copy, per-process SharedPreferences and an exclusive lock
 * on an app-private file. The download, hash and copy helpers close their streams through
 * closeQuietly in finally blocks and report failure as false or null rather than throwing. The
 * lock methods share the static globalLock: tryGlobalLock stores a successful lock there and
 * releaseGlobalLock releases that one, so acquiring must come before releasing. runInBackground
 * pairs with SafeTask to run work on a fresh thread with any Throwable logged.
 */
package com.tencent.h.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.Zygote;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Helpers for downloading, md5 hashing, file copying and the process-wide file lock.
 */

public class HsdkUtil {
    /**
     * Most recent lock obtained by tryGlobalLock; releaseGlobalLock acts on this value only.
     */
    private static FileLock globalLock = null;
    /**
     * Filled by getPrefs on first use, so the running-process scan happens once per class load.
     */
    private static String processName = null;

    public HsdkUtil() {
        Zygote.class.getName();
    }

    /**
     * Download data from the given url, and write into given file.
     * @return if successfully downloaded
     */
    public static boolean downloadFile(String url, File toFile)
	{
		// Stays false unless the copy loop and flush finish. If openUrlStream returns null, out is
		// still opened, which truncates toFile, and the NullPointerException from in.read is
		// caught here, leaving an empty file and a false result.
		boolean ret = false;
		OutputStream out = null;//暂存硬盘的变量
		InputStream in = null;
		if (url == null) {
            Log.e("HSDK.Util", "Given url is null");
		} else if (toFile == null) {
            Log.e("HSDK.Util", "Given file is null");
		} else {
			try {
				in = openUrlStream(url);
				out = new FileOutputStream(toFile);
				byte[] buf = new byte[2048];
				int len;
				Log.d("HSDK.Util", "Downloading start");//下载
				while((len=in.read(buf))!=-1) {
					out.write(buf,0,len);
				}
				out.flush();// 将流中的数据全部缓冲到文件中
				Log.d("HSDK.Util", "Download finished");
				ret = true;
			} catch (Exception e) {
				Log.e("HSDK.Util", "Exception in httpDownload",e);
			} finally {
                // Each close runs even if the other stream was never opened, because closeQuietly
                // skips null.
                closeQuietly(in);
                closeQuietly(out);
            }
		}
		return ret;
	}

    /**
     * Reads the response of the given url as UTF-8 text, trying up to three times.
     * @return the response text, or null on failure
     */
    public static String httpGet(String url)
	{
        String ret  = null;
        if(!TextUtils.isEmpty(url))
        {
            String rawUrl = url.trim();
                if(!rawUrl.startsWith("http://") && !rawUrl.startsWith("https://"))
                {
                    rawUrl = "http://" + rawUrl;
                }
                // Number of attempts: up to three requests are made, stopping at the first one
                // that is read fully.
                final int threadPoolSize = 3;
                outterFor :
                for (int i = 0; i < threadPoolSize; i++)
                {
                    InputStream i_s = null;
                    try
                    {
                        final URL urlObj = new URL(rawUrl);

                        HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                        i_s = urlConnection.getInputStream();
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buf = new byte[2048];
                        for (int lenStr = 0; (lenStr = i_s.read(buf))!=-1; )
                        {
                            result.write(buf, 0, lenStr);
                        }
                        // The body is decoded as UTF-8 whatever charset the response declares.
                        ret = result.toString("UTF-8");
                        // The labelled break leaves the retry loop on success; each caught failure
                        // falls through to the next attempt, and after three failures ret stays
                        // null.
                        break outterFor;
                    } catch (MalformedURLException e) {
                        Log.e("HSDK.Util", "Download failed: MalformedURLException");
                    } catch (IOException e)
                    {
                        Log.e("HSDK.Util", "Failed to read http response");
                    } catch (Throwable t)
                    {
                        Log.e("HSDK.Util", "Error occurred while executing task", t);
                    }
                    finally {
                        // Runs before the next attempt as well as after the break, so a failed
                        // attempt's stream is closed before retrying.
                        closeQuietly(i_s);
                    }
                }
        }
        else
        {
            Log.d("HSDK.Util", "url is null, abort");
        }
        return ret;
	}

    public static InputStream openUrlStream(String url) {
        InputStream in = null;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        try {
            URL rawUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) rawUrl
                    .openConnection();

            in = conn.getInputStream();
        } catch (MalformedURLException e) {
            Log.e("HSDK.Util", "Exception in urlOpen", e);
        } catch (IOException e) {
            Log.e("HSDK.Util", "Exception in urlOpen", e);
        }
        return in;
    }

    /**
     * Accepts null and swallows IOException, so a finally block can close several resources in
     * turn without one failure skipping the rest.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * @return if correctly deleted (ignored when target not exist)
     */
    public static boolean deleteRecursive(File dir)
	{
		boolean ok = true;
		if(!dir.exists())
			return ok;
		// listFiles returns null for a plain file or when listing fails, and that case is deleted
		// directly.
		File [] subdir = dir.listFiles();
		if(subdir==null)
		{
			ok = dir.delete();
			if(!ok)
                Log.d("HSDK.Util", "Delete "+dir.getAbsolutePath()+" failed");
			return ok;
		}
		else
		{
			// Children are removed before the directory itself because File.delete fails on a
			// non-empty directory. The first child that fails stops the walk and returns false,
			// leaving the remaining entries in place.
			for(File f : subdir)
			{
				if(f.isDirectory())
				{
					ok = deleteRecursive(f);
					if(!ok)
					{
						return ok;
					}
				}
				else
				{
					ok = f.delete();
					if(!ok)
					{
                        Log.d("HSDK.Util", "Delete "+f.getAbsolutePath()+" failed");
						return ok;
					}
				}
			}
		}
		ok = dir.delete();
		if(!ok)
            Log.d("HSDK.Util", "Delete "+dir.getAbsolutePath()+" failed");
		return ok;
	}

    public static boolean acquireGlobalLock(Context context) {
        // Uses a 25-second limit.
        return waitForGlobalLock(context, 25);
    }

    public static boolean waitForGlobalLock(Context context, double time)
    {
        Log.d("HSDK.Util", "Wait for global lock,timeout=" + time);
        long start = System.currentTimeMillis();
        // The limit is given in seconds and converted to milliseconds, so 25 becomes 25000. With a
        // one-second pause between tries, a lock held throughout gives roughly 26 tries (at 0, 1,
        // … 25 s) before false; a zero or negative limit allows a single try.
        time *= 1000;
        while(!tryGlobalLock(context)) {
            if(System.currentTimeMillis() - start >= time) {
                Log.d("HSDK.Util", "Wait for global lock timeout");
                return false;
            }
            try {
                // Interruption is swallowed, so an interrupted thread keeps polling until the lock
                // is taken or time runs out.
                Thread.sleep(1000);
            } catch(Throwable t) {
            }
        }
        Log.d("HSDK.Util", "Aquire lock OK");
        return true;
    }

    public static boolean tryGlobalLock(Context context) {
        // Does not block, because lockFile uses tryLock; a failed try leaves any earlier
        // globalLock untouched.
        FileLock lock = lockFile(context);
        if (lock != null) {
            globalLock = lock;
        }
        return lock != null;
    }

    public static void releaseGlobalLock()
    {
        Log.d("HSDK.Util", "Release global lock");
        // Does nothing when no lock was ever taken, since releaseLock skips null.
        releaseLock(globalLock);
    }

    /**
     * Inclusive checking of a string's md5 value.
     * @return if source string has md5 value == expectedMd5
     */
	public static boolean verifyStringMd5(String str, String expectedMd5) {
		String md5 = md5String(str);
		Log.d("HSDK.Util", "MD5 of target string: *" + md5 + "*, given md5 is *" + expectedMd5 + "*");
		// Case-insensitive, so an uppercase expected hex still matches; a null str gives a null
		// md5 and therefore false.
		return md5 != null && md5.equalsIgnoreCase(expectedMd5);
	}

    /**
     * Inclusive checking of a file's md5 value.
     * @return if source file has md5 value == expectedMd5
     */
    public static boolean verifyFileMd5(File file, String expectedMd5) {
        String md5 = md5File(file);
        Log.d("HSDK.Util", "MD5 of target file: *" + md5 + "*, given md5 is *" + expectedMd5 + "*");
        // A null or unreadable file makes md5File return null, and the result is false.
        return md5 != null && md5.equalsIgnoreCase(expectedMd5);
    }

    /**
     * md5 of string
     * @return md5 code of given string, or null
     */
	public static String md5String(String str) {
		String ret = null;
        if (str == null) {
            ret = null;
        } else {
            try {
                MessageDigest hash = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so strings with non-ASCII characters
                // hash according to that encoding.
                hash.update(str.getBytes());
                // toString(16) drops leading zeros; a 31-character result gets one zero back, so a
                // digest with a single leading zero digit still comes out as 32 characters.
                ret = new BigInteger(1, hash.digest()).toString(16);
                if (ret.length() == 31)
                    ret = "0" + ret;
            } catch (Exception e) {
                Log.e("HSDK.Util", "Exception in MD5(String)", e);
            }
        }
        return ret;
	}

    /**
     * md5 of given file
     * @return md5 hex code of given file, or null
     */
    public static String md5File(File file) {
        String ret = null;
        if (file != null) {
            DigestInputStream dis = null;
            FileInputStream fis = null;
            try {
                MessageDigest hash = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                dis = new DigestInputStream(fis, hash);
                byte[] buf = new byte[2048];
                // Reading through the DigestInputStream feeds every byte into hash; the loop only
                // drains the file, and read returns -1 at end of file, which ends it.
                while (dis.read(buf) > 0)
                    ; //read
                hash = dis.getMessageDigest();
                ret = new BigInteger(1, hash.digest()).toString(16);
                if (ret.length() == 31)
                    ret = "0" + ret;
            } catch (Exception e) {
                Log.e("HSDK.Util", "Exception in MD5(File):" + file.getAbsolutePath(), e);
            } finally {
                closeQuietly(fis);
                closeQuietly(dis);
            }
        }
        return ret;
    }

    /**
     * Copy a file into anther.
     * @return if successfully copied
     */
    public static boolean copyFile(File source, File dest)
	{
		boolean ret = false;
		if(source == null)
		{
			Log.w("HSDK.Util", "Source file is null");
		} else if (dest == null)
		{
			Log.w("HSDK.Util", "Target file is null");
		} else {
            FileOutputStream fo = null;
            FileInputStream fi = null;
            FileChannel fci = null, fco = null;
            try {
                fi = new FileInputStream(source);
                // dest is created or truncated here, before any byte is copied.
                fo = new FileOutputStream(dest);
                fci = fi.getChannel();// 得到对应的文件通道
                fco = fo.getChannel();// 得到对应的文件通道
                ByteBuffer buf = ByteBuffer.allocate(2048);
                while (fci.read(buf) != -1) {
                    // flip sets the limit to the bytes just read so write sends only those; clear
                    // then resets the buffer for the next read.
                    buf.flip();// 定位指针到position开始的位置
                    fco.write(buf);// 将缓冲区中的字节写入输出通道
                    buf.clear();// 清空缓冲区
                }
                ret = true;
            } catch (FileNotFoundException e) {
                Log.e("HSDK.Util", "Exception in copyFile", e);
            } catch (IOException e) {
                Log.e("HSDK.Util", "Exception in copyFile", e);
            } finally {
                // Channels are closed before their streams; closeQuietly ignores errors from
                // closing something already closed.
                closeQuietly(fci);
                closeQuietly(fi);
                closeQuietly(fco);
                closeQuietly(fo);
            }
        }
		return ret;
	}

    public static SharedPreferences getPrefs(Context context)
    {
        if (processName == null) {
            processName = getProcessName(context);
        }
        // Each process of the app gets its own preferences file: a process named "app:remote" uses
        // "HSPK_app:remote", and a failed lookup uses "HSPK_default".
        return context.getSharedPreferences("HSPK_" + processName, Context.MODE_PRIVATE);
    }

    @TargetApi(3)
    public static String getProcessName(Context context)
    {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null)
        {
            // Finds this process's entry by matching its pid among the running app processes;
            // falls back to "default" when the service is absent or nothing matches.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
                if (pi.pid == pid) {
                    return pi.processName;
                }
            }
        }
        return "default";
    }

    private static FileLock lockFile(Context context) {
        FileLock ret = null;
        FileOutputStream rawOut = null;
        FileChannel ch = null;
        try {
            // Opens, creating if needed, the app-private file .glock, then takes an exclusive lock
            // without waiting.
            rawOut = context.openFileOutput(".glock", Context.MODE_PRIVATE);
            ch = rawOut.getChannel();
            // Within one process, trying again while the lock is held throws
            // OverlappingFileLockException, which the Throwable branch catches, so that attempt
            // also yields null.
            ret = ch.tryLock();
        } catch (FileNotFoundException e) {
            Log.w("HSDK.Util", "try lock failed",e);
        } catch (IOException e) {
            Log.w("HSDK.Util", "try lock failed",e);
        } catch (Throwable t) {
            Log.w("HSDK.Util", "try lock failed",t);
        } finally {
            // On success the stream and channel stay open, because closing the channel would drop
            // the lock; releaseLock closes the channel later. Any failure, including tryLock
            // returning null, closes both.
            if (ret == null) {
                closeQuietly(rawOut);
                closeQuietly(ch);
            }
        }
        return ret;
    }

    private static void releaseLock(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
                // Errors from releasing or closing are swallowed, so this method does not throw
                // them.
                lock.channel().close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Runs the task on a new thread.
     */
    @TargetApi(3)
    public static void runInBackground(final SafeTask task) {
        // Each call starts a new, unpooled thread; because runSafely catches every Throwable, the
        // thread ends normally even when execute fails.
        new Thread(){
            {
                Zygote.class.getName();
            }

            public void run()
            {
                task.runSafely();
            }
        }.start();
    }

    /**
     * Subclasses put their work in execute; the package-private runSafely wraps it so any
     * Throwable is logged under the tag HSDK.SafeRunnable instead of escaping.
     */
    public static abstract class SafeTask
    {
        public SafeTask()
        {
            Zygote.class.getName();
        }

        void runSafely()
        {
            try
            {
                execute();
            }
            catch (Throwable t) {
                Log.w("HSDK.SafeRunnable", "Exception occurred while executing SafeRunnable", t);
            }
        }

        public abstract void execute();
    }
}
