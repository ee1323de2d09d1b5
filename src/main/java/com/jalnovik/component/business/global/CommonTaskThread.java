package com.jalnovik.component.business.global;

/**
 * Base of task-running business services.
 */
public class CommonTaskThread {
}
