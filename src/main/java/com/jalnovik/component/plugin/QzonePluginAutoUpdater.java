/*
 * Starts background plugin updates over Wi-Fi, at most once per plugin name per process.
 * registerListeners must run once to hook a plugin-created monitor and a login-event observer;
 * until then nothing triggers tryUpdate. A created plugin goes through tryUpdate: without Wi-Fi it
 * is dropped, while logged out it is queued in pendingPlugins, and otherwise it is submitted once,
 * guarded by its UpdateState under a per-name lock. After a login event, the queue is drained and
 * each name goes through tryUpdate again.
 */
package com.jalnovik.component.plugin;

import android.content.Context;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.plugin.PluginCenter;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.plugin.common.UniqueLock;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

public class QzonePluginAutoUpdater
{
  /**
   * Lazy holder: create builds the updater from the context that getInstance passes in.
   */
  private static final Singleton<QzonePluginAutoUpdater, Context> instance = new Singleton<QzonePluginAutoUpdater, Context>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected QzonePluginAutoUpdater create(Context context)
    {
      return new QzonePluginAutoUpdater(context);
    }
  };
  /**
   * The application context is stored instead of the caller's context, so the updater does not
   * keep an Activity alive.
   */
  private final Context appContext;
  /**
   * The field is volatile so that the unsynchronized first check in registerListeners sees the
   * write made inside the synchronized block.
   */
  private volatile boolean initialized;
  private final PluginCenter pluginCenter;
  /**
   * This map is used as a concurrent set, with each name stored as both key and value, so a
   * repeated name is queued only once.
   */
  private final ConcurrentHashMap<String, String> pendingPlugins = new ConcurrentHashMap();
  /**
   * Entries are never removed, so once a plugin's started flag is true, tryUpdate never submits
   * that name again.
   */
  private final ConcurrentHashMap<String, UpdateState> pluginStates = new ConcurrentHashMap();
  private final UniqueLock<String> pluginLocks = new UniqueLock();
  /**
   * Reads "id" from the result and ignores a null id; otherwise it submits directly, skipping the
   * Wi-Fi, login and started checks.
   */
  private final QZoneServiceCallback resultCallback = new QZoneServiceCallback()
  {
    {
      Zygote.class.getName();
    }

    public void onResult(QZoneResult result)
    {
      String pluginId = result.getString("id");
      if (pluginId == null) {
        return;
      }
      QzonePluginAutoUpdater.this.submitUpdate(pluginId);
    }
  };

  private QzonePluginAutoUpdater(Context context)
  {
    Zygote.class.getName();
    this.appContext = context.getApplicationContext();
    this.pluginCenter = PluginCenter.getInstance(context);
  }

  private void tryUpdate(String pluginName)
  {
    if (!NetworkUtils.isWifiConnected(this.appContext)) {
      return;
    }
    // A uin of 0 means no account is logged in. The name is parked until the login observer drains
    // it, and if the uin is still 0 at that point it is parked again.
    if (LoginManager.getInstance().getUin() == 0L)
    {
      this.pendingPlugins.put(pluginName, pluginName);
      return;
    }
    UpdateState state = getOrCreateState(pluginName);
    if (state == null) {
      return;
    }
    // The check and the set of started happen under the same per-name lock, and every caller
    // shares one state object. So when two threads race on the same name, exactly one of them
    // submits.
    Lock lock = this.pluginLocks.lock(pluginName);
    lock.lock();
    try
    {
      boolean alreadyStarted = state.started;
      if (alreadyStarted) {
        return;
      }
      state.started = true;
      submitUpdate(pluginName);
      return;
    }
    finally
    {
      lock.unlock();
    }
  }

  /**
   * Hands updatePlugin off to the default priority pool with false and returns at once; the
   * outcome of the update is not reported back here.
   */
  private void submitUpdate(final String paramString)
  {
    PriorityThreadPool.getDefault().submit(new ThreadPool.Job()
    {
      {
        Zygote.class.getName();
      }

      public Object run(ThreadPool.JobContext jc)
      {
        QzonePluginAutoUpdater.this.pluginCenter.updatePlugin(paramString, Boolean.valueOf(false));
        return null;
      }
    });
  }

  /**
   * Returns a snapshot of the pending names and empties the map. It returns null rather than an
   * empty list when nothing is pending, which handleEvent checks for.
   */
  private Collection<String> drainPending()
  {
    if (this.pendingPlugins.isEmpty()) {
      return null;
    }
    ArrayList pending = new ArrayList(this.pendingPlugins.values());
    this.pendingPlugins.clear();
    return pending;
  }

  /**
   * A null name yields null. If two threads create a state at the same time, putIfAbsent keeps the
   * first one, and the loser returns that existing instance.
   */
  private UpdateState getOrCreateState(String pluginName)
  {
    if (pluginName == null) {
      return null;
    }
    UpdateState state = this.pluginStates.get(pluginName);
    if (state == null)
    {
      state = new UpdateState(pluginName);
      UpdateState existing = this.pluginStates.putIfAbsent(pluginName, state);
      if (existing == null) {
        return state;
      }
      return existing;
    }
    return state;
  }

  /**
   * Double-checked initialization: repeated or concurrent calls install the monitor and the
   * observer only once.
   */
  public void registerListeners()
  {
    if (this.initialized) {
      return;
    }
    synchronized (this)
    {
      if (this.initialized) {
        return;
      }
      PluginManager.getInstance(this.appContext).setPluginMonitor(new PluginManager.PluginMonitor()
      {
        {
          Zygote.class.getName();
        }

        // Only plugin creation triggers an update; change and status notifications are ignored.
        public void onPluginChanged(String id, int change, int status) {}

        public void onPluginCreated(String pluginId)
        {
          if (pluginId == null) {
            return;
          }
          QzonePluginAutoUpdater.this.tryUpdate(pluginId);
        }
      });
      // Observes source "login" for event id 2. Each drained name goes through the full tryUpdate
      // checks on the posting thread.
      EventCenter.getInstance().addObserver(new IObserver.post()
      {
        {
          Zygote.class.getName();
        }

        private void handleEvent(Event event)
        {
          Collection pending = QzonePluginAutoUpdater.this.drainPending();
          if (pending == null) {
            return;
          }
          Iterator iterator = pending.iterator();
          while (iterator.hasNext())
          {
            String pluginName = (String)iterator.next();
            QzonePluginAutoUpdater.this.tryUpdate(pluginName);
          }
        }

        public void onEventPostThread(Event event)
        {
          handleEvent(event);
        }
      }, "login", new int[] { 2 });
      // The flag is set only after both hooks are registered. A concurrent caller that saw false
      // waits on the monitor and then returns without registering again.
      this.initialized = true;
      return;
    }
  }

  public static QzonePluginAutoUpdater getInstance(Context context)
  {
    return instance.get(context);
  }

  /**
   * In tryUpdate, started is read and written only while holding that plugin's lock.
   */
  static final class UpdateState
  {
    public final String pluginName;
    public boolean ready = false;
    public boolean started = false;

    UpdateState(String pluginName)
    {
      Zygote.class.getName();
      this.pluginName = pluginName;
    }
  }
}
