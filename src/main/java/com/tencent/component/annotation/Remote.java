package com.tencent.component.annotation;

/**
 * Marks a method that is also served to other processes.
 */
public @interface Remote {
}
