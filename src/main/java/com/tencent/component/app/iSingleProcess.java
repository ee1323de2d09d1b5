package com.tencent.component.app;

/**
 * Marks an activity that runs in a process of its own: it neither counts for the app's
 * foreground state nor takes part in account sync.
 */
public interface iSingleProcess {
}
