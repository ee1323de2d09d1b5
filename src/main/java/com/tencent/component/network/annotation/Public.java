package com.tencent.component.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member as part of the public API (kept by shrinking tools).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Public {
}
