/*
 * Base activity for the view side of a presenter pairing. Subclasses supply a presenter through
 * createPresenter, onCreate attaches it to this activity, and onDestroy destroys it.
 */
package com.jalnovik.app.framework;

import android.os.Bundle;

import com.jalnovik.app.activity.QZoneBaseActivity;

import dalvik.system.Zygote;

/**
 * MVP写法 view层继承
 */
public abstract class MvpActivity<P extends MvpPresenter> extends QZoneBaseActivity implements MvpView {

    protected P presenter;

    public MvpActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate. A null result fails at once, so onDestroy can use the
        // presenter without checking for null.
        presenter = createPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
        } else {
            presenter.attachView(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always passes false for forceUnbindBusiness.
        presenter.destroy(false);
    }

    protected abstract P createPresenter();

}
