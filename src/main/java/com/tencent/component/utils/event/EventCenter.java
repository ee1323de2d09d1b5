package com.tencent.component.utils.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.syteria.util.Envi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide event bus. Observers register for a source name (optionally one sender) and a set
 * of event ids; a posted event reaches only the observers registered for its name and id, on the
 * thread their IObserver kind names. addUIObserver registrations are delivered through
 * {@link IObserver.main}; addObserver registrations through the post, background and async kinds
 * the observer implements (or main, when it implements none of them).
 */
public class EventCenter {

    private static volatile Envi.IEnvi.IThreadPool sThreadPool;

    private static final class Holder {
        static final EventCenter INSTANCE = new EventCenter();
    }

    private static final class Registration {
        final IObserver observer;
        final Object sender;
        final boolean ui;
        final int what;

        Registration(IObserver observer, Object sender, boolean ui, int what) {
            this.observer = observer;
            this.sender = sender;
            this.ui = ui;
            this.what = what;
        }

        boolean sameAs(Registration r) {
            return observer == r.observer && sender == r.sender && ui == r.ui && what == r.what;
        }
    }

    private final Map<String, List<Registration>> mRegistrations = new HashMap<String, List<Registration>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Envi.IEnvi.IThreadPool mThreadPool = sThreadPool;
    private final Handler mBackgroundHandler;
    private final ExecutorService mAsyncExecutor;

    /**
     * Must be called before the first getInstance() to take effect for background and async
     * delivery; without it the center uses a thread of its own and a cached pool.
     */
    public static void setThreadPool(Envi.IEnvi.IThreadPool threadPool) {
        sThreadPool = threadPool;
    }

    public static EventCenter getInstance() {
        return Holder.INSTANCE;
    }

    private EventCenter() {
        if (mThreadPool != null) {
            mBackgroundHandler = mThreadPool.backGroundHandler();
            mAsyncExecutor = null;
        } else {
            HandlerThread thread = new HandlerThread("EventCenter-background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
            mAsyncExecutor = Executors.newCachedThreadPool();
        }
    }

    public void addObserver(IObserver observer, String name, int... whats) {
        register(observer, name, null, false, whats);
    }

    public void addObserver(IObserver observer, EventSource source, int... whats) {
        register(observer, source.getName(), source.getSender(), false, whats);
    }

    public void addUIObserver(IObserver.main observer, String name, int... whats) {
        register(observer, name, null, true, whats);
    }

    public void addUIObserver(IObserver.main observer, EventSource source, int... whats) {
        register(observer, source.getName(), source.getSender(), true, whats);
    }

    private synchronized void register(IObserver observer, String name, Object sender, boolean ui, int[] whats) {
        if (observer == null || name == null || whats == null) {
            return;
        }
        List<Registration> list = mRegistrations.get(name);
        if (list == null) {
            list = new ArrayList<Registration>();
            mRegistrations.put(name, list);
        }
        for (int what : whats) {
            Registration reg = new Registration(observer, sender, ui, what);
            boolean exists = false;
            for (Registration r : list) {
                if (r.sameAs(reg)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                list.add(reg);
            }
        }
    }

    /** Removes every registration of the observer. */
    public synchronized void removeObserver(IObserver observer) {
        for (List<Registration> list : mRegistrations.values()) {
            removeFrom(list, observer, null);
        }
    }

    /**
     * Removes the observer's registrations for the source name; a source with a sender removes
     * only those made for that sender.
     */
    public synchronized void removeObserver(IObserver observer, EventSource source) {
        List<Registration> list = mRegistrations.get(source.getName());
        if (list != null) {
            removeFrom(list, observer, source.getSender());
        }
    }

    private static void removeFrom(List<Registration> list, IObserver observer, Object sender) {
        for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.observer == observer && (sender == null || r.sender == sender)) {
                it.remove();
            }
        }
    }

    public void post(String name, int what, Object... params) {
        post(new EventSource(name), what, (Object) params);
    }

    public void post(EventSource source, int what) {
        post(source, what, (Object) null);
    }

    public void post(EventSource source, int what, Object params) {
        Event event = new Event(what, source, params);
        // One delivery per observer and path, even when several registrations match.
        Map<IObserver, Boolean> uiTargets = new IdentityHashMap<IObserver, Boolean>();
        Map<IObserver, Boolean> otherTargets = new IdentityHashMap<IObserver, Boolean>();
        synchronized (this) {
            List<Registration> list = mRegistrations.get(source.getName());
            if (list == null) {
                return;
            }
            for (Registration r : list) {
                if (r.what == what && (r.sender == null || r.sender == source.getSender())) {
                    (r.ui ? uiTargets : otherTargets).put(r.observer, Boolean.TRUE);
                }
            }
        }
        for (IObserver observer : uiTargets.keySet()) {
            deliverOnMain((IObserver.main) observer, event);
        }
        for (IObserver observer : otherTargets.keySet()) {
            deliver(observer, event);
        }
    }

    private void deliver(final IObserver observer, final Event event) {
        boolean delivered = false;
        if (observer instanceof IObserver.post) {
            ((IObserver.post) observer).onEventPostThread(event);
            delivered = true;
        }
        if (observer instanceof IObserver.background) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((IObserver.background) observer).onEventBackgroundThread(event);
                }
            });
            delivered = true;
        }
        if (observer instanceof IObserver.async) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    ((IObserver.async) observer).onEventAsync(event);
                }
            };
            if (mThreadPool != null) {
                mThreadPool.submit(task);
            } else {
                mAsyncExecutor.execute(task);
            }
            delivered = true;
        }
        if (!delivered && observer instanceof IObserver.main) {
            deliverOnMain((IObserver.main) observer, event);
        }
    }

    private void deliverOnMain(final IObserver.main observer, final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observer.onEventUIThread(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEventUIThread(event);
                }
            });
        }
    }
}
