/*
 * Keeps a single persistent queue of upload requests, each held in an OutboxWrapper, and tells
 * registered listeners on the main thread whenever the queue changes. Responses go through
 * onResponse, which records the result code and message, fills a status text from the wrapper
 * state, stores the update and notifies listeners. Removing a request notifies listeners and then
 * restarts the available requests. When the database version changes, the existing rows are copied
 * into a static list, and the next restoreRequests call hands that list to the cache policy before
 * the base class restores.
 */
package com.jalnovik.component.requestengine.outbox;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.callbacks.IOutboxListener;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.RequestGroup;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.component.requestengine.utils.DBCache;
import com.jalnovik.proxy.operation.util.UploadUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheDataVersionChangeHandler;
import com.tencent.component.utils.handler.BaseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutboxManager extends BaseOutboxManager
{
  private static final String TAG = OutboxManager.class.getSimpleName() + " :";
  /**
   * Created lazily by getInstance; the private constructor keeps this the only instance.
   */
  private static OutboxManager instance;
  /**
   * Outbox rows read during a database version change; filled by dbVersionChangeListener, then
   * consumed and cleared by restoreRequests.
   */
  private static List cachedDbObjects;
  /**
   * Held as weak references so the manager does not keep listeners reachable; cleared references
   * are skipped when notifying.
   */
  private List<WeakReference<IOutboxListener>> listeners = new ArrayList();
  /**
   * Bound to the main looper, so listener callbacks run on the UI thread whatever thread calls
   * notifyListeners.
   */
  private Handler uiHandler = new BaseHandler(Looper.getMainLooper());
  private int retryPeriod;
  private int maxRetryCount;
  public static DbCacheDataVersionChangeHandler.OnDbCacheVersionChangeListener dbVersionChangeListener = new DbCacheDataVersionChangeHandler.OnDbCacheVersionChangeListener()
  {
    // Keeps the existing outbox rows so that restoreRequests() can reload them
    @Override
    public void onDbCacheVersionChange(SQLiteDatabase database, int oldVersion, int newVersion)
    {
      Cursor cursor = null;
      QZLog.i(OutboxManager.TAG, "db changed" + oldVersion + " " + newVersion);
      // A downgrade, where the old version is higher, returns before any row is read, so nothing
      // is kept for restore.
      if (oldVersion > newVersion)
        return;
      try
      {
        try
        {
          cursor = database.query("Outbox", null, null, null, null, null, null, null);
          if ((cursor != null) && (cursor.getCount() > 0))
          {
            // Created on first use and then only appended to, so rows from successive version
            // changes pile up until restoreRequests clears the list.
            if (OutboxManager.cachedDbObjects == null)
              OutboxManager.cachedDbObjects = new ArrayList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
              DBCache.DBObj dbObj = DBCache.DBObj.DB_CREATOR.createFromCursor(cursor);
              OutboxManager.cachedDbObjects.add(dbObj);
              cursor.moveToNext();
            }
          }
        }
        catch (Exception exception)
        {
          // On a read error the rows already added stay in the list; the finally block still
          // closes the cursor.
          QZLog.e(OutboxManager.TAG, exception.toString());
          return;
        }
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
    }
  };

  @Override
  public void removeRequest(RequestWrapper wrapper)
  {
    // Callers must pass an OutboxWrapper; any other RequestWrapper subtype fails this cast.
    removeRequest((OutboxWrapper)wrapper);
  }

  private OutboxManager(int capacity)
  {
    super(capacity, "OutboxManager", true);
    // Falls back to 2 retries when the setting is missing.
    this.maxRetryCount = QzoneConfig.getInstance().getConfig("WNSSettting", "MaxRetryCount", 2);
    // The period is configured in minutes and kept in milliseconds: the default 10 gives 600000.
    this.retryPeriod = QzoneConfig.getInstance().getConfig("WNSSettting", "MaxRetryPeriod", 10) * 60000;
  }

  public static synchronized OutboxManager getInstance()
  {
    // The method is synchronized, so concurrent first calls still build only one manager with
    // capacity 40.
    if (instance == null)
      instance = new OutboxManager(40);
    return instance;
  }

  @Override
  public synchronized void restoreRequests()
  {
    if (cachedDbObjects != null) {
      // Rows captured at a version change go to the cache policy first. The list is then nulled so
      // they are restored only once, before the base class loads requests.
      this.cachePolicy.restoreObjects(cachedDbObjects);
      cachedDbObjects = null;
    }
    super.restoreRequests();
  }

  @Override
  public void startAvailableRequests()
  {
    QZLog.i(RequestEngine.TAG, "startAvailableRequests in outbox ");
    List list = getWrappers();
    if ((list != null) && (list.size() > 0))
    {
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        OutboxWrapper wrapper = (OutboxWrapper)iterator.next();
        // A group that ended with a nonzero result code gets a new flow id before it is started
        // again.
        if (((wrapper.mRequest instanceof RequestGroup)) && (wrapper.mRetCode != 0))
          ((RequestGroup)wrapper.mRequest).changeFlowId();
        // Every wrapper is marked undelivered before the base class starts requests.
        if (wrapper.mRequest.getWrapper() != null)
          wrapper.mRequest.getWrapper().hasDelivered = false;
      }
    }
    super.startAvailableRequests();
  }

  public void removeRequest(OutboxWrapper wrapper)
  {
    QZLog.i(RequestEngine.TAG, "remove request in outbox ");
    // Removal comes first so that listeners and the restart both see the queue without this
    // wrapper.
    super.removeRequest(wrapper);
    notifyListeners();
    startAvailableRequests();
  }

  private void fillStateInfo(Request request)
  {
    OutboxWrapper wrapper = (OutboxWrapper)request.getWrapper();
    switch (wrapper.mState)
    {
    case 0:
      // In the waiting state the text depends on whether the request may transfer on the current
      // network.
      if (!request.canTransferInCurrentNetwork())
      {
        wrapper.mStopProgressText = "排队中...";
        break;
      }
      wrapper.mStopProgressText = "等待上传中...";
      break;
    // Paused: a negative code picks a text from the code or the message. A non-negative code, or a
    // message equal to "fail", ends with the stopped text instead.
    case 2:
      if (wrapper.mRetCode < 0)
        if (UploadUtil.isUploadAllowed(wrapper.mRetCode))
          wrapper.mStopProgressText = "文件不存在或已经损坏，请检查文件！";
        else if ((wrapper.mRetMsg != null) && (wrapper.mRetMsg.equals("")))
          wrapper.mStopProgressText = "上传已停止！";
        else
          wrapper.mStopProgressText = wrapper.mRetMsg;
      if ((wrapper.mRetCode < 0) && ((wrapper.mRetMsg == null) || (!wrapper.mRetMsg.equals("fail"))))
        break;
      wrapper.mStopProgressText = "上传已停止！";
      break;
    case 3:
      wrapper.mStopProgressText = "上传已经完成。";
      break;
    case 4:
      wrapper.mStopProgressText = "连接服务器中...";
      break;
    // Running, cancelled and unknown states keep whatever text was there before.
    default:
      break;
    }
    QZLog.i(RequestEngine.TAG, "fill state info  state: " + wrapper.stateString() + " transferedSize: " + wrapper.mTransferedDataSize + " totalSize:" + wrapper.mTotalDataSize + request);
  }

  public void onResponse(OutboxWrapper wrapper)
  {
    if ((wrapper.mRequest != null) && (wrapper.mRequest.getResponse() != null))
    {
      QZLog.i(RequestEngine.TAG, " onResponse " + wrapper.requestTrait());
      Response response = wrapper.mRequest.getResponse();
      // The first two tests are implied by the last two. Only UploadError and TransFinished
      // responses copy the result code and message; progress and state-change responses keep the
      // earlier values.
      if ((response.getResponseType() != Response.ResponseType.UploadProgress) && (response.getResponseType() != Response.ResponseType.UploadStateChanged) && ((response.getResponseType() == Response.ResponseType.UploadError) || (response.getResponseType() == Response.ResponseType.TransFinished)))
      {
        wrapper.mRetCode = response.getResultCode();
        wrapper.mRetMsg = response.getResultMsg();
      }
      // The text is filled before updateRequest so the stored wrapper carries it, and listeners
      // are notified only after the store.
      fillStateInfo(wrapper.mRequest);
      updateRequest(wrapper);
      notifyListeners();
    }
    else
    {
      // A wrapper with no request or no response is only logged, never stored or announced.
      QZLog.e(TAG, "getResponse null" + wrapper);
    }
  }

  public synchronized void notifyListeners()
  {
    // The lock on the list guards iteration against concurrent changes to the listeners; the
    // method itself also holds the manager's lock.
    synchronized (this.listeners)
    {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext())
      {
        WeakReference reference = (WeakReference)iterator.next();
        if (reference != null)
        {
          final IOutboxListener listener = (IOutboxListener)reference.get();
          if (listener != null)
          {
            // Each posted task reads getWrappers when it runs on the main thread, not when it is
            // posted.
            Runnable notifyTask = new Runnable()
            {
              @Override
              public void run()
              {
                listener.onWrappersLoaded(OutboxManager.this.getWrappers());
              }
            };
            this.uiHandler.post(notifyTask);
          }
        }
      }
    }
  }

  public int getRequestCount()
  {
    QZLog.i(RequestEngine.TAG, "getAllRequestNum ");
    List list = getWrappers();
    // A missing list counts as zero requests.
    return list == null ? 0 : list.size();
  }

  public int getRemainingSize()
  {
    List list = getWrappers();
    int size;
    if (list == null)
    {
      // -1 marks that no wrapper list is available, as distinct from 0 for an empty queue.
      size = -1;
    }
    else
    {
      Iterator iterator = list.iterator();
      size = 0;
      while (iterator.hasNext())
      {
        OutboxWrapper wrapper = (OutboxWrapper)iterator.next();
        if (wrapper.mTotalDataSize != 0L)
        {
          // With a known total, the bytes still to send are added. Example: total 1000 with 400
          // sent, plus a wrapper with total 0 and fake size 50, gives 600 + 50 = 650.
          size = (int)(wrapper.mTotalDataSize - wrapper.mTransferedDataSize + size);
          continue;
        }
        // With no total, the request's fake size stands in; a wrapper without a request adds
        // nothing.
        if (wrapper.mRequest != null)
          size = wrapper.mRequest.getFakeSize() + size;
      }
      QZLog.i(RequestEngine.TAG, "getLastSize size = " + size);
    }
    return size;
  }
}
