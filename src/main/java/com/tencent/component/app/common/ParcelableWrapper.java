package com.tencent.component.app.common;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.annotation.NeedParcel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries any value through a Parcel. A SmartParcelable is written as its class name and its
 * @NeedParcel fields, and rebuilt with its no-argument constructor; lists and maps are written
 * with each SmartParcelable in them wrapped the same way; anything else goes through
 * Parcel.writeValue.
 */
public class ParcelableWrapper implements Parcelable {

    private static final int POOL_SIZE = 16;
    private static final ArrayDeque<ParcelableWrapper> sPool = new ArrayDeque<ParcelableWrapper>();
    private static final ConcurrentHashMap<Class<?>, Map<String, Field>> sFields =
            new ConcurrentHashMap<Class<?>, Map<String, Field>>();

    private Object mData;

    private ParcelableWrapper(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    /** A pooled wrapper; give it back with recycle() once written. */
    public static ParcelableWrapper obtain(Object data) {
        ParcelableWrapper wrapper;
        synchronized (sPool) {
            wrapper = sPool.poll();
        }
        if (wrapper == null) {
            return new ParcelableWrapper(data);
        }
        wrapper.mData = data;
        return wrapper;
    }

    public static void recycle(ParcelableWrapper wrapper) {
        wrapper.mData = null;
        synchronized (sPool) {
            if (sPool.size() < POOL_SIZE) {
                sPool.push(wrapper);
            }
        }
    }

    /** The @NeedParcel fields of cls and its superclasses by name; a subclass field hides one of a superclass. */
    private static Map<String, Field> fieldsOf(Class<?> cls) {
        Map<String, Field> fields = sFields.get(cls);
        if (fields == null) {
            fields = new LinkedHashMap<String, Field>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(NeedParcel.class) && !Modifier.isStatic(field.getModifiers())
                            && !fields.containsKey(field.getName())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            sFields.put(cls, fields);
        }
        return fields;
    }

    private static Object wrap(Object value) {
        if (value instanceof SmartParcelable) {
            return new ParcelableWrapper(value);
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(wrap(item));
            }
            return list;
        }
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(wrap(entry.getKey()), wrap(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    private static Object unwrap(Object value) {
        if (value instanceof ParcelableWrapper) {
            return ((ParcelableWrapper) value).mData;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(unwrap(item));
            }
            return list;
        }
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(unwrap(entry.getKey()), unwrap(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (!(mData instanceof SmartParcelable)) {
            dest.writeInt(0);
            dest.writeValue(wrap(mData));
            return;
        }
        dest.writeInt(1);
        dest.writeString(mData.getClass().getName());
        Map<String, Field> fields = fieldsOf(mData.getClass());
        dest.writeInt(fields.size());
        try {
            for (Field field : fields.values()) {
                dest.writeString(field.getName());
                dest.writeValue(wrap(field.get(mData)));
            }
        } catch (IllegalAccessException e) {
            throw new BadParcelableException(e);
        }
    }

    private static Object readData(Parcel in, ClassLoader loader) {
        if (in.readInt() == 0) {
            return unwrap(in.readValue(loader));
        }
        String className = in.readString();
        try {
            Class<?> cls = Class.forName(className, false, loader);
            if (!SmartParcelable.class.isAssignableFrom(cls)) {
                throw new BadParcelableException("Not a SmartParcelable: " + className);
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object data = constructor.newInstance();
            Map<String, Field> fields = fieldsOf(cls);
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String name = in.readString();
                Object value = unwrap(in.readValue(loader));
                Field field = fields.get(name);
                if (field != null) {
                    field.set(data, value);
                }
            }
            return data;
        } catch (Exception e) {
            throw new BadParcelableException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.ClassLoaderCreator<ParcelableWrapper> CREATOR =
            new Parcelable.ClassLoaderCreator<ParcelableWrapper>() {
                @Override
                public ParcelableWrapper createFromParcel(Parcel source, ClassLoader loader) {
                    return new ParcelableWrapper(readData(source, loader != null ? loader : ParcelableWrapper.class.getClassLoader()));
                }

                @Override
                public ParcelableWrapper createFromParcel(Parcel source) {
                    return createFromParcel(source, null);
                }

                @Override
                public ParcelableWrapper[] newArray(int size) {
                    return new ParcelableWrapper[size];
                }
            };

    public static void writeMap(Parcel parcel, Map<?, ?> map) {
        parcel.writeValue(wrap(map));
    }

    public static HashMap readHashMap(Parcel parcel, ClassLoader loader) {
        return (HashMap) unwrap(parcel.readValue(loader));
    }

    public static void writeArrayListToParcel(Parcel parcel, int flags, List<?> list) {
        parcel.writeValue(wrap(list));
    }

    public static ArrayList createArrayListFromParcel(Parcel parcel) {
        return (ArrayList) unwrap(parcel.readValue(ParcelableWrapper.class.getClassLoader()));
    }

    public static void putDataToIntent(Intent intent, String key, Object data) {
        intent.putExtra(key, new ParcelableWrapper(data));
    }

    public static Object getDataFromeIntent(Intent intent, String key) {
        Parcelable p = intent.getParcelableExtra(key);
        return p instanceof ParcelableWrapper ? ((ParcelableWrapper) p).mData : null;
    }

    public static void putArrayListToIntent(Intent intent, String key, List<?> list) {
        putDataToIntent(intent, key, list != null ? new ArrayList<Object>(list) : null);
    }

    public static ArrayList getArrayListFromIntent(Intent intent, String key) {
        return (ArrayList) getDataFromeIntent(intent, key);
    }

    public static void putDataToBundle(Bundle bundle, String key, Object data) {
        bundle.putParcelable(key, new ParcelableWrapper(data));
    }

    public static Object getDataFromBudle(Bundle bundle, String key) {
        Parcelable p = bundle.getParcelable(key);
        return p instanceof ParcelableWrapper ? ((ParcelableWrapper) p).mData : null;
    }

    public static void putArrayListToBundle(Bundle bundle, String key, List<?> list) {
        putDataToBundle(bundle, key, list != null ? new ArrayList<Object>(list) : null);
    }

    public static ArrayList getArrayListFromBundle(Bundle bundle, String key) {
        return (ArrayList) getDataFromBudle(bundle, key);
    }
}
