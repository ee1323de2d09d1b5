/*
 * Keeps one ExtraInfoQueue per integer type in a SparseArray and hands the recorder a process-wide
 * singleton. init must run first, because it creates the array and the "extra" directory under the
 * app's files directory. addQueue then registers a queue per type. put routes each ExtraInfo to
 * the queue for its type. getExtraInfoString concatenates every queue's entries into one text
 * block. saveQueue writes a queue to a per-type file on the default PriorityThreadPool and resets
 * that queue's put counter once the write succeeds.
 */
package com.tencent.component.debug.extra;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.Singleton;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

public class ExtraInfoQueueManager
{
    private static final String DIR_NAME = "extra";
    private static final boolean ENABLE_FILE_CACHE = false;
    /**
     * The instance is created by the Singleton helper; create ignores its parameter, so
     * getInstance passes null.
     */
    private static final Singleton<ExtraInfoQueueManager, Void> sSingleton = new Singleton<ExtraInfoQueueManager, Void>()
    {
        protected ExtraInfoQueueManager create(Void param)
        {
            return new ExtraInfoQueueManager();
        }
    };
    /**
     * This stays null until init runs, and addQueue and put dereference it without a check.
     */
    private SparseArray<ExtraInfoQueue> mMessageQueueArray;
    private String mTempFilePath;

    private ExtraInfoQueueManager()
    {
    }

    static ExtraInfoQueueManager getInstance()
    {
        return sSingleton.get(null);
    }

    /**
     * Swallows every Throwable from close, so cleanup in a finally block cannot replace the
     * outcome of the write.
     */
    private static void closeSilently(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (Throwable e)
            {
            }
        }
    }

    /**
     * The path is the extra directory followed by the type number, which gives one file per type.
     */
    private String generateTargetPath(int type)
    {
        return this.mTempFilePath + File.separator + File.separator + type;
    }

    // Writes the queue's entries to its own file on a background thread.
    private void saveQueue(final int type, final ExtraInfoQueue paramExtraInfoQueue)
    {
        // The file is created up front on the caller's thread; if creation throws, no job is
        // scheduled.
        final File localFile = new File(generateTargetPath(type));
        if (!localFile.exists())
        {
            try
            {
                localFile.createNewFile();
            } catch (IOException e)
            {
                return;
            }
        }
        PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
        {
            public Object run(ThreadPool.JobContext jc)
            {
                // If the queue is null or empty, or the file is gone, the job writes nothing and
                // returns.
                if ((paramExtraInfoQueue != null) && (!paramExtraInfoQueue.isEmpty()) && (localFile.exists()))
                {
                    FileWriter writer = null;
                    try
                    {
                        // The append flag is false, so each save replaces the file's contents with
                        // the queue's current entries.
                        writer = new FileWriter(localFile, false);
                        Iterator iterator = paramExtraInfoQueue.iterator();
                        while (iterator.hasNext())
                        {
                            ExtraInfo info = (ExtraInfo)iterator.next();
                            writer.write(info.toString());
                        }
                        // The count is reset only after all entries are written; on IOException it
                        // stays, so isWaitingForSave keeps returning true.
                        paramExtraInfoQueue.resetCount();
                    } catch (IOException e)
                    {
                        return null;
                    } finally
                    {
                        ExtraInfoQueueManager.closeSilently(writer);
                    }
                }
                return null;
            }
        });
    }

    void addQueue(int type, int capacity)
    {
        // Registering the same type again replaces the earlier queue and drops its entries.
        if ((type < 0) || (capacity < 1))
            throw new IllegalArgumentException();
        ExtraInfoQueue queue = new ExtraInfoQueue(capacity);
        this.mMessageQueueArray.put(type, queue);
    }

    String getExtraInfoString()
    {
        StringBuilder builder = new StringBuilder();
        if ((this.mMessageQueueArray != null) && (this.mMessageQueueArray.size() > 0))
        {
            // The loop passes 0 to size()-1 to get as keys, so with the recorder's types 0-3 each
            // queue appears in type order; a key with no queue gives null and is skipped.
            for (int i = 0; i < this.mMessageQueueArray.size(); i++)
            {
                ExtraInfoQueue queue = this.mMessageQueueArray.get(i);
                if (queue != null)
                {
                    Iterator iterator = queue.iterator();
                    while (iterator.hasNext())
                        builder.append(((ExtraInfo)iterator.next()).toString()).append("\r\n");
                    // An extra CRLF leaves a blank line between one type's block and the next.
                    builder.append("\r\n");
                }
            }
        }
        return builder.toString();
    }

    void init(Context context)
    {
        // Each init call replaces the array, so queues added earlier are discarded.
        this.mMessageQueueArray = new SparseArray();
        File filesDir = context.getApplicationContext().getFilesDir();
        // Without a files directory, mTempFilePath stays null and no directory is made.
        if (filesDir != null)
        {
            this.mTempFilePath = (filesDir.getAbsolutePath() + File.separator + "extra");
            File dir = new File(this.mTempFilePath);
            if (!dir.exists())
                dir.mkdirs();
        }
    }

    void put(ExtraInfo info)
    {
        if (info != null)
        {
            System.currentTimeMillis();
            int type = info.getType();
            // Messages whose type has no registered queue are dropped without error.
            ExtraInfoQueue queue = this.mMessageQueueArray.get(type);
            if (queue != null)
                queue.put(info);
        }
    }
}
