package com.tencent.component.cache.smartdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A row class whose table is made from its public instance fields of type boolean, int, long,
 * float, double, String or byte[], one column per field, named as the field. It needs a public
 * no-argument constructor.
 */
public abstract class AutoDbData extends DbCacheData {

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(boolean.class, int.class, long.class, float.class, double.class, String.class, byte[].class);
    private static final String[] SQL_TYPES = {"INTEGER", "INTEGER", "INTEGER", "REAL", "REAL", "TEXT", "BLOB"};
    private static final HashMap<Class<?>, IDBCacheDataWrapper.DbCreator> sCreators = new HashMap<Class<?>, IDBCacheDataWrapper.DbCreator>();

    @Override
    public void writeTo(ContentValues values) {
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = field.getName();
                switch (TYPES.indexOf(field.getType())) {
                    case 0: values.put(name, (Boolean) value); break;
                    case 1: values.put(name, (Integer) value); break;
                    case 2: values.put(name, (Long) value); break;
                    case 3: values.put(name, (Float) value); break;
                    case 4: values.put(name, (Double) value); break;
                    case 5: values.put(name, (String) value); break;
                    default: values.put(name, (byte[]) value); break;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized <T extends AutoDbData> IDBCacheDataWrapper.DbCreator<T> getDbCreator(final Class<T> clazz) {
        IDBCacheDataWrapper.DbCreator<T> creator = sCreators.get(clazz);
        if (creator != null) {
            return creator;
        }
        final List<Field> fields = columns(clazz);
        final IDBCacheDataWrapper.Structure[] structure = new IDBCacheDataWrapper.Structure[fields.size()];
        for (int i = 0; i < structure.length; i++) {
            structure[i] = new IDBCacheDataWrapper.Structure(fields.get(i).getName(), SQL_TYPES[TYPES.indexOf(fields.get(i).getType())]);
        }
        // A change of the fields changes the version, which rebuilds the table.
        final int version = (fields.toString().hashCode() & 0x7fffffff) | 1;
        creator = new IDBCacheDataWrapper.DbCreator<T>() {
            @Override
            public T createFromCursor(Cursor cursor) {
                try {
                    T data = clazz.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(data, read(cursor, index, TYPES.indexOf(field.getType())));
                        }
                    }
                    return data;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public IDBCacheDataWrapper.Structure[] structure() {
                return structure;
            }

            @Override
            public String sortOrder() {
                return null;
            }

            @Override
            public int version() {
                return version;
            }
        };
        sCreators.put(clazz, creator);
        return creator;
    }

    private static Object read(Cursor cursor, int index, int type) {
        switch (type) {
            case 0: return cursor.getInt(index) != 0;
            case 1: return cursor.getInt(index);
            case 2: return cursor.getLong(index);
            case 3: return cursor.getFloat(index);
            case 4: return cursor.getDouble(index);
            case 5: return cursor.getString(index);
            default: return cursor.getBlob(index);
        }
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers) && TYPES.contains(field.getType())) {
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }
}
