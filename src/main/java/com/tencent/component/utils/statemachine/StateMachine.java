package com.tencent.component.utils.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.component.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Flat state machine run on a looper. A transition asked for while a message or an enter() is
 * being handled takes place right after it: the current state exits and the new one enters.
 */
public class StateMachine {

    private static final int SM_START = -1;
    private static final int SM_QUIT = -2;

    private final String mName;
    private final Handler mHandler;
    private final Set<State> mStates = new HashSet<State>();
    private State mInitialState;
    private State mCurrentState;
    private State mDestState;
    private boolean mQuit;

    protected StateMachine(String name, Looper looper) {
        mName = name;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                StateMachine.this.handleMessage(msg);
            }
        };
    }

    public final String getName() {
        return mName;
    }

    protected final void addState(State state) {
        mStates.add(state);
    }

    protected final void setInitialState(State state) {
        mInitialState = state;
    }

    public void start() {
        mHandler.sendMessage(mHandler.obtainMessage(SM_START));
    }

    /**
     * Quits after the messages already queued; the current state exits.
     */
    public void quit() {
        mHandler.sendMessage(mHandler.obtainMessage(SM_QUIT));
    }

    protected final void transitionTo(State destState) {
        if (!mStates.contains(destState)) {
            throw new IllegalArgumentException(mName + ": state not added " + destState);
        }
        mDestState = destState;
    }

    public void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    protected void unhandledMessage(Message msg) {
        LogUtil.w(mName, "unhandled message " + msg.what + " in " + (mCurrentState == null ? null : mCurrentState.getName()));
    }

    private void handleMessage(Message msg) {
        if (mQuit) {
            return;
        }
        if (msg.what == SM_START && mCurrentState == null) {
            mCurrentState = mInitialState;
            mCurrentState.enter();
        } else if (msg.what == SM_QUIT) {
            mQuit = true;
            mDestState = null;
            if (mCurrentState != null) {
                mCurrentState.exit();
            }
            return;
        } else if (mCurrentState == null || !mCurrentState.processMessage(msg)) {
            unhandledMessage(msg);
        }
        while (mDestState != null) {
            State dest = mDestState;
            mDestState = null;
            mCurrentState.exit();
            mCurrentState = dest;
            dest.enter();
        }
    }
}
