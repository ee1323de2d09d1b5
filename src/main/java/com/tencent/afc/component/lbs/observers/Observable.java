/*
 * Dispatches notifications to observers registered under an integer event code, kept in a
 * MultiHashMap. Registration, removal and the snapshot taken in notify share the instance lock,
 * and the callbacks run after it is released, so an observer may change registrations during
 * onNotify without affecting the current round.
 */
package com.tencent.afc.component.lbs.observers;

import com.tencent.afc.component.lbs.log.LbsLog;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class Observable {
    private static final String tag = Observable.class.getSimpleName();

    private final MultiHashMap<Integer, Observer> listeners;

    public Observable() {
        Zygote.class.getName();
        listeners = new MultiHashMap<Integer, Observer>(12);
    }

    public int getListenerCount(int what) {
        ArrayList<Observer> list = listeners.get(what);
        return list != null ? list.size() : 0;
    }

    public boolean hasListener(int what) {
        // True only when an observer remains, since a code can stay mapped to an empty list after
        // removals.
        return getListenerCount(what) > 0;
    }

    public synchronized void addListener(int what, Observer l) {
        listeners.put(what, l);
    }

    public synchronized void setListener(int what, Observer l) {
        // Drops every observer for what before adding l, leaving l as the only one.
        listeners.remove(what);
        listeners.put(what, l);
    }

    public int size() {
        // Counts event codes, including codes whose lists are now empty.
        return listeners.size();
    }

    public synchronized void remove(int what, Observer ml)
    {
        listeners.remove(what, ml);
    }

    public synchronized void remove(Observer ml)
    {
        listeners.removeValue(ml);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public void notify(Object sender, int what, Object... arg) {
        Observer[] ls;
        synchronized (this) {
            ArrayList<Observer> list = listeners.get(what);
            if (list == null)
                return;
            ls = new Observer[list.size()];
            list.toArray(ls);
            if (ls == null)
                return;
        }

        for (Observer l : ls) {
            if (l != null) {
                // An exception from one observer is logged and the remaining observers are still
                // called.
                try {
                    l.onNotify(sender, what, arg);
                } catch (Exception e) {
                    LbsLog.e(tag, e.getMessage(), e);
                }
            }
        }
    }

    public void notify(int what, Object... arg) {
        notify(null, what, arg);
    }
}
