package com.tencent.component.app.diskcleanup.cleaner;

import com.tencent.component.app.diskcleanup.CleanupConfig;
import com.tencent.component.utils.statemachine.State;

/**
 * A state of the Cleaner working on one CleanupConfig (an empty one when none is given). It
 * handles no message itself, so what a state leaves goes to Cleaner.unhandledMessage.
 */
class BaseCleanerState extends State {

    protected final CleanupConfig config;

    BaseCleanerState() {
        this(new CleanupConfig());
    }

    BaseCleanerState(CleanupConfig config) {
        this.config = config;
    }
}
