/*
 * Owns an Observable and exposes it with observer-first argument order, so subclasses can notify
 * registered observers; the one-argument-list notify names this object as sender.
 */
package com.tencent.afc.component.lbs.observers;

import dalvik.system.Zygote;

public class SimpleObservable {
    private final Observable observable;

    public SimpleObservable() {
        Zygote.class.getName();
        this.observable = new Observable();
    }

    /**
     * Gives subclasses the underlying Observable.
     */
    protected Observable getListeners() {
        return this.observable;
    }

    /**
     * Replaces all observers for what with l.
     */
    public void setListener(Observer l, int what) {
        this.observable.setListener(what, l);
    }

    @Deprecated
    public void addListener(Observer l, int... what) {
        for (int type : what)
            this.observable.addListener(type, l);
    }

    /**
     * Removes l only from the listed codes; with no codes passed nothing changes.
     */
    public void removeListener(Observer l, int... what) {
        for (int type : what)
            this.observable.remove(type, l);
    }

    public void removeListener(Observer l) {
        this.observable.remove(l);
    }

    public void clearListeners() {
        this.observable.clear();
    }

    public void notify(Object sender, int what, Object... arg) {
        this.observable.notify(sender, what, arg);
    }

    public void notify(int what, Object... arg) {
        this.observable.notify(this, what, arg);
    }
}
