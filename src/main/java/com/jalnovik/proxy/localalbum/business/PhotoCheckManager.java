/*
 * Keeps a process-wide list of recent photo paths taken from picture upload events, plus a queue
 * of new pictures announced by broadcast. The singleton's constructor subscribes to event 32 from
 * the writeOperation source. It also registers two receivers on the application context: one marks
 * the app as backgrounded, and the other queues file paths as pending images. Upload events of the
 * picture types pass their path lists to addRecentImages. Under imageLock, that method drops
 * entries outside the last 24 hours, adds new ones and caps the list at 35. Pending images are
 * guarded by the monitor of their own list.
 */
package com.jalnovik.proxy.localalbum.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.operation.OperationConst;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.image.GpsInfo;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoCheckManager extends Observable
    implements IObserver.post
{
    /**
     * These names are built from the class name, so senders must use the constants rather than
     * copied strings.
     */
    public static final String ACTION_GO_BACKGROUND = PhotoCheckManager.class.getName() + "_goBackgroud";
    public static final String ACTION_NEW_PICTURE = PhotoCheckManager.class.getName() + "_actionNewPicture";
    public static final String EXTRA_FILE_PATH = PhotoCheckManager.class.getName() + "_extraFilePath";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile PhotoCheckManager instance = null;
    private boolean inBackground;
    private boolean checkEnabled;
    private Object imageLock;
    private ArrayList<LocalImageInfo> recentImages;
    private ArrayList<LocalImageInfo> images;
    private ArrayList<LocalImageInfo> pendingImages;
    private final Object pendingLock;
    private boolean scanning;

    public PhotoCheckManager()
    {
        super("NewLocalAlbum");
        Zygote.class.getName();
        // Starts true, and the go-background receiver only ever sets it true.
        this.inBackground = true;
        this.checkEnabled = true;
        this.imageLock = new Object();
        this.recentImages = new ArrayList();
        this.pendingImages = new ArrayList();
        this.pendingLock = new Object();
        this.scanning = false;

        // Listens for event 32 from the writeOperation source; onEventPostThread filters on the
        // same pair.
        EventCenter.getInstance().addObserver(this, "writeOperation", new int[] { 32 });

        registerReceivers();
    }

    public static PhotoCheckManager getInstance()
    {
        // Checks both outside and inside the lock, so only the first callers synchronize and
        // exactly one instance is built.
        if (instance == null)
            synchronized (PhotoCheckManager.class)
            {
                if (instance == null)
                    instance = new PhotoCheckManager();
            }
        return instance;
    }

    private void registerReceivers()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GO_BACKGROUND);
        Qzone.getContext().registerReceiver(new BroadcastReceiver()
        {
            {
                Zygote.class.getName();
            }

            public void onReceive(Context context, Intent intent)
            {
                if (PhotoCheckManager.ACTION_GO_BACKGROUND.equals(intent.getAction()))
                    PhotoCheckManager.this.setInBackground(true);
            }
        }
        , intentFilter);

        IntentFilter pictureFilter = new IntentFilter();
        pictureFilter.addAction(ACTION_NEW_PICTURE);
        Qzone.getContext().registerReceiver(new BroadcastReceiver()
        {
            {
                Zygote.class.getName();
            }

            public void onReceive(Context context, Intent intent)
            {
                if (PhotoCheckManager.ACTION_NEW_PICTURE.equals(intent.getAction())) {
                    // A missing or empty list adds nothing, and addPendingImage checks each path
                    // again.
                    ArrayList filePaths = intent.getStringArrayListExtra(PhotoCheckManager.EXTRA_FILE_PATH);
                    if ((filePaths != null) && (!filePaths.isEmpty()))
                        for (String filePath : (ArrayList<String>) filePaths)
                            PhotoCheckManager.this.addPendingImage(filePath);
                }
            }
        }
        , pictureFilter);
    }

    public void addRecentImages(ArrayList<String> paths)
    {
        synchronized (this.imageLock)
        {
            // Prunes before adding, so expired entries do not count toward the cap of 35.
            removeExpiredImages();

            long currentTime = System.currentTimeMillis();
            if ((paths != null) && (paths.size() > 0))
            {
                for (int i = 0; i < paths.size(); i++)
                {
                    LocalImageInfo info = null;
                    try
                    {
                        info = new LocalImageInfo(paths.get(i));
                    }
                    catch (Exception e)
                    {
                        // unreadable file: skip it
                    }
                    if (info != null)
                    {
                        long timeDiff = currentTime - info.getDate();
                        // 86400000 ms is 24 hours. An image is added only if it is dated strictly
                        // within the last day and contains does not find it already.
                        if ((timeDiff > 0L) && (timeDiff < 86400000L) && (!this.recentImages.contains(info)))
                            this.recentImages.add(info);
                    }
                }
                int maxCount = 35;
                int currentCount = this.recentImages.size();
                // Keeps the 35 most recently added entries: with 40, subList(5, 40) drops the
                // first five. The cap is applied only when paths is non-empty.
                if (currentCount > maxCount)
                    this.recentImages = new ArrayList(this.recentImages.subList(currentCount - maxCount, currentCount));
            }
        }
    }

    public void removeExpiredImages()
    {
        long currentTime = System.currentTimeMillis();
        Iterator iterator = this.recentImages.iterator();
        while (iterator.hasNext())
        {
            LocalImageInfo info = (LocalImageInfo)iterator.next();
            long timeDiff = currentTime - info.getDate();
            // Drops images dated in the future or more than 24 hours ago. An age of exactly 0
            // survives here, though addRecentImages would not add it. addRecentImages calls this
            // method while holding imageLock.
            if ((timeDiff < 0L) || (timeDiff > 86400000L))
                iterator.remove();
        }
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    private void addPendingImage(String filePath)
    {
        if (!TextUtils.isEmpty(filePath)) {
            // A null result from create is skipped. The add locks the pendingImages list itself,
            // not pendingLock.
            LocalImageInfo info = LocalImageInfo.create(filePath);
            if (info != null)
                synchronized (this.pendingImages)
                {
                    this.pendingImages.add(info);
                }
        }
    }

    public ArrayList<LocalImageInfo> getImages()
    {
        return this.images;
    }

    public static GpsInfoObj toGpsInfoObj(GpsInfo gpsInfo)
    {
        // Scales degrees by a million and truncates to int, so latitude 22.5 becomes 22500000; the
        // last two arguments are 0.
        return gpsInfo == null ? null : new GpsInfoObj((int)(gpsInfo.latitude * 1000000.0F), (int)(gpsInfo.longtitude * 1000000.0F), 0, 0);
    }

    public void onEventPostThread(Event event)
    {
        if (("writeOperation".equals(event.source.getName())) && (event.what == 32))
        {
            // params is expected as an Object[] that holds the upload business type first and the
            // list of image paths second.
            Object[] obj = (Object[])event.params;
            OperationConst.QzoneUploadConst.UploadBusinessType type = (OperationConst.QzoneUploadConst.UploadBusinessType)obj[0];
            // Only the PIC_SHUOSHUO and PIC types feed addRecentImages, and a null path list is
            // ignored.
            if ((type == OperationConst.QzoneUploadConst.UploadBusinessType.PIC_SHUOSHUO) || (type == OperationConst.QzoneUploadConst.UploadBusinessType.PIC))
            {
                ArrayList list = (ArrayList)obj[1];
                if (list != null)
                    addRecentImages(list);
            }
        }
    }
}
