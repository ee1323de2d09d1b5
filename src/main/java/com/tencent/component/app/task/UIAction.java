package com.tencent.component.app.task;

/**
 * Marks an activity that runs as one action of a UITaskActivity and ends through
 * UITaskManager.finishAction or backAction.
 */
public interface UIAction {
}
