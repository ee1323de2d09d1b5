package com.tencent.component.annotation;

/**
 * Marks a class or member as part of the library's public API.
 */
public @interface Public {
}
