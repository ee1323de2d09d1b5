package com.tencent.component.utils.statemachine;

import android.os.Message;

/**
 * A state of a StateMachine. processMessage returns whether it handled the message.
 */
public class State {

    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
