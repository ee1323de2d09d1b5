package com.tencent.component.thread;

/**
 * One binary heap of PriorityBlockingQueue: the elements of one type, queue[0] the first to run.
 */
class HeapQueue {
    Object[] queue = new Object[11];
    int size;
}
