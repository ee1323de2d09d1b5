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

/**
 * Holds one bounded queue per record type, keyed by type. init must run before addQueue or put,
 * since both use the array without a null check.
 */
public class ExtraInfoQueueManager
{
    private static final String DIR_NAME = "extra";
    private static final boolean ENABLE_FILE_CACHE = false;
    private static final Singleton<ExtraInfoQueueManager, Void> sSingleton = new Singleton<ExtraInfoQueueManager, Void>()
    {
        protected ExtraInfoQueueManager create(Void paramAnonymousVoid)
        {
            return new ExtraInfoQueueManager();
        }
    };
    private SparseArray<ExtraInfoQueue> mMessageQueueArray;
    private String mTempFilePath;

    private ExtraInfoQueueManager()
    {
    }

    static ExtraInfoQueueManager getInstance()
    {
        return (ExtraInfoQueueManager)sSingleton.get(null);
    }

    /**
     * Swallows every Throwable so a failing close in a finally block cannot replace the write's
     * outcome.
     */
    private static void closeSilently(Closeable paramCloseable)
    {
        if (paramCloseable != null)
        {
            try
            {
                paramCloseable.close();
            } catch (Throwable localThrowable)
            {
            }
        }
    }

    private String generateTargetPath(int paramInt)
    {
        // For type 3 this gives "<filesDir>/extra" followed by two separators and "3".
        return this.mTempFilePath + File.separator + File.separator + paramInt;
    }

    // Writes the queue's entries to its own file on a background thread.
    private void saveQueue(final int paramInt, final ExtraInfoQueue paramExtraInfoQueue)
    {
        final File localFile = new File(generateTargetPath(paramInt));
        // The file is created on the calling thread; if creation fails, this save is dropped
        // without notice.
        if (!localFile.exists())
        {
            try
            {
                localFile.createNewFile();
            } catch (IOException localIOException)
            {
                return;
            }
        }
        PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
        {
            public Object run(ThreadPool.JobContext paramAnonymousJobContext)
            {
                // Runs later on the pool, so the queue and file are checked again at that point.
                if ((paramExtraInfoQueue != null) && (!paramExtraInfoQueue.isEmpty()) && (localFile.exists()))
                {
                    FileWriter localFileWriter = null;
                    try
                    {
                        // Opened in overwrite mode, so the file holds only the queue's current
                        // entries.
                        localFileWriter = new FileWriter(localFile, false);
                        Iterator localIterator = paramExtraInfoQueue.iterator();
                        while (localIterator.hasNext())
                        {
                            ExtraInfo localExtraInfo = (ExtraInfo)localIterator.next();
                            localFileWriter.write(localExtraInfo.toString());
                        }
                        // Reached only when every entry was written; after an IOException the
                        // count stays, so isWaitingForSave stays true.
                        paramExtraInfoQueue.resetCount();
                    } catch (IOException localIOException)
                    {
                        return null;
                    } finally
                    {
                        ExtraInfoQueueManager.closeSilently(localFileWriter);
                    }
                }
                return null;
            }
        });
    }

    void addQueue(int paramInt1, int paramInt2)
    {
        // Same non-negative key rule as ExtraInfo; a queue needs room for at least one entry.
        if ((paramInt1 < 0) || (paramInt2 < 1))
            throw new IllegalArgumentException();
        ExtraInfoQueue localExtraInfoQueue1 = new ExtraInfoQueue(paramInt2);
        // An existing queue under the same key is replaced and its entries are lost.
        this.mMessageQueueArray.put(paramInt1, localExtraInfoQueue1);
    }

    String getExtraInfoString()
    {
        StringBuilder localStringBuilder = new StringBuilder();
        if ((this.mMessageQueueArray != null) && (this.mMessageQueueArray.size() > 0))
        {
            for (int i = 0; i < this.mMessageQueueArray.size(); i++)
            {
                // Looked up by key i, not by position, so only keys 0 to size-1 are read.
                ExtraInfoQueue localExtraInfoQueue = (ExtraInfoQueue)this.mMessageQueueArray.get(i);
                if (localExtraInfoQueue != null)
                {
                    Iterator localIterator = localExtraInfoQueue.iterator();
                    while (localIterator.hasNext())
                        localStringBuilder.append(((ExtraInfo)localIterator.next()).toString()).append("\r\n");
                    // Each entry ends in CRLF, and a blank line separates one queue from the next.
                    localStringBuilder.append("\r\n");
                }
            }
        }
        return localStringBuilder.toString();
    }

    void init(Context paramContext)
    {
        this.mMessageQueueArray = new SparseArray();
        File localFile = paramContext.getApplicationContext().getFilesDir();
        // With no files directory, no temp path is set.
        if (localFile != null)
        {
            this.mTempFilePath = (localFile.getAbsolutePath() + File.separator + "extra");
            File localFile1 = new File(this.mTempFilePath);
            if (!localFile1.exists())
                localFile1.mkdirs();
        }
    }

    void put(ExtraInfo paramExtraInfo)
    {
        if (paramExtraInfo != null)
        {
            System.currentTimeMillis();
            int i = paramExtraInfo.getType();
            ExtraInfoQueue localExtraInfoQueue = (ExtraInfoQueue)this.mMessageQueueArray.get(i);
            // Entries whose type has no registered queue are dropped.
            if (localExtraInfoQueue != null)
                localExtraInfoQueue.put(paramExtraInfo);
        }
    }
}
