package com.tencent.component.utils.state;

/**
 * Base of tasks that keep their own progress state.
 */
public abstract class TaskState {
}
