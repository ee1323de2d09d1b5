package com.tencent.component.plugin;

import android.util.Log;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

/**
 * Typed key-value access for plugins over three abstract operations; every typed getter and setter
 * goes through get and set.
 */
public abstract class PluginDAO {

    private static final String LOG_TAG = "PluginDAO";

    @Public
    public PluginDAO() {
        Zygote.class.getName();
    }

    @Public
    public abstract boolean set(String key, Object value);

    @Public
    public abstract boolean delete(String key);

    @Public
    public abstract Object get(String key, Object defaultValue);

	/**
	 * Retrieve a boolean value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public boolean getBoolean(String key, boolean defaultValue) {
        // Reading with a null default makes a stored null and a missing key both return
        // defaultValue.
        Object v = get(key, null);
        if (v != null) {
            try {
                // Unboxing cast: a value stored as another boxed type, such as an Integer read
                // here, throws ClassCastException and falls back to the default.
                return (Boolean)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Boolean", defaultValue, e);
            }
        }
        return defaultValue;
    }

    @Public
    public byte getByte(String key, byte defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                // Only an exact Byte matches; no numeric widening or narrowing is tried.
                return (Byte)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Byte", defaultValue, e);
            }
        }
        return defaultValue;
    }

    @Public
    public char getChar(String key, char defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                return (Character)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Character", defaultValue, e);
            }
        }
        return defaultValue;
    }

    @Public
    public short getShort(String key, short defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                return (Short)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Short", defaultValue, e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve an int value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public int getInt(String key, int defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                // A Long or Short stored under this key is not converted; it is logged and
                // defaultValue is returned.
                return (Integer)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Integer", defaultValue, e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve a long value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public long getLong(String key, long defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                // An Integer stored under this key does not widen to long; it is logged and
                // defaultValue is returned.
                return (Long)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Long", defaultValue, e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve a float value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public float getFloat(String key, float defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                // A Double stored under this key is not narrowed; it is logged and defaultValue is
                // returned.
                return (Float)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Float", defaultValue, e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve a double value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public double getDouble(String key, double defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                return (Double)v;
            } catch (ClassCastException e) {
                typeWarning(key, v, "Double", defaultValue, e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve a CharSequence value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * 
	 * @return Returns the preference value if it exists, or null. A value of
	 *         another type is logged and null is returned.
	 */
    @Public
    public CharSequence getCharSequence(String key) {
        return getCharSequence(key, null);
    }

	/**
	 * Retrieve a CharSequence value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                return (CharSequence)v;
            } catch (ClassCastException e) {
                // The log names "<null>" as the returned default even when a non-null defaultValue
                // is returned.
                typeWarning(key, v, "CharSequence", e);
            }
        }
        return defaultValue;
    }

	/**
	 * Retrieve a String value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * 
	 * @return Returns the preference value if it exists, or null. A value of
	 *         another type is logged and null is returned.
	 */
    @Public
    public String getString(String key) {
        return getString(key, null);
    }

	/**
	 * Retrieve a String value from the preferences.
	 * 
	 * @param key The name of the preference to retrieve.
	 * @param defaultValue Value to return if this preference does not exist.
	 * 
	 * @return Returns the preference value if it exists, or defaultValue. A
	 *         value of another type is logged and defaultValue is returned.
	 */
    @Public
    public String getString(String key, String defaultValue) {
        Object v = get(key, null);
        if (v != null) {
            try {
                return (String)v;
            } catch (ClassCastException e) {
                // Like getCharSequence, a StringBuilder or other non-String CharSequence lands
                // here and is logged.
                typeWarning(key, v, "String", e);
            }
        }
        return defaultValue;
    }

	/**
	 * Set a boolean value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setBoolean(String key, boolean value) {
        set(key, value);
    }

	/**
	 * Set a byte value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setByte(String key, byte value) {
        set(key, value);
    }

	/**
	 * Set a char value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setChar(String key, char value) {
        set(key, value);
    }

	/**
	 * Set a short value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setShort(String key, short value) {
        set(key, value);
    }

	/**
	 * Set a int value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setInt(String key, int value) {
        set(key, value);
    }

	/**
	 * Set a long value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setLong(String key, long value) {
        set(key, value);
    }

	/**
	 * Set a float value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setFloat(String key, float value) {
        set(key, value);
    }

	/**
	 * Set a double value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setDouble(String key, double value) {
        set(key, value);
    }

	/**
	 * Set a CharSequence value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setCharSequence(String key, CharSequence value) {
        set(key, value);
    }
	/**
	 * Set a String value in the preferences.
	 * 
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
    @Public
    public void setString(String key, String value) {
        set(key, value);
    }

    /**
     * Writes two warnings: the key, the expected and actual types and the default, then the cast
     * exception with its stack trace.
     */
    private static <E> void typeWarning(E key, Object v, String className, Object defaultValue,
            ClassCastException e) {
        Log.w(LOG_TAG, "Key " + key + " expected " + className + " but value was a "
                + v.getClass().getName() + ".  The default value " + defaultValue
                + " was returned.");
        Log.w(LOG_TAG, "Attempt to cast generated internal exception:", e);
    }

    /**
     * Used by the reference-type getters; the logged default is always the text "<null>".
     */
    private static <E> void typeWarning(E key, Object v, String className, ClassCastException e) {
        typeWarning(key, v, className, "<null>", e);
    }

}
