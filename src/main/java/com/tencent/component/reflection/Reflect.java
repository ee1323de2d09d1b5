package com.tencent.component.reflection;

import java.lang.reflect.Field;

/**
 * Field access by name on an object, private fields of its superclasses included. Failures are
 * thrown as ReflectException.
 */
public class Reflect {
    private final Object mObject;

    private Reflect(Object object) {
        mObject = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            return (T) field(name).get(mObject);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            field(name).set(mObject, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    private Field field(String name) {
        for (Class<?> c = mObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ReflectException("no field " + name + " in " + mObject.getClass());
    }
}
