package com.tencent.component.cache.smartdb.base;

import java.lang.reflect.Method;

/**
 * Calls a method that a class or one of its superclasses declares, whatever its access.
 */
public class PrivateUtil {

    public static Object invoke(Object target, String name, Class<?>[] parameterTypes, Object[] args) throws Exception {
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
