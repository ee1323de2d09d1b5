/*
 * Runtime-retained annotation on a method or constructor that names a target class and method as
 * strings, so reflection can read them.
 */
package com.jalnovik.component.patchfix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodReplace {
    String clazz();        //被替换类名
    String method();    //被替换方法名
}
