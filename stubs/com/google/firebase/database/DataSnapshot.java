// Stands in for Firebase Realtime Database's DataSnapshot: one child of the in-process tree that
// FirebaseDatabase keeps in place of the server, read back into the app's own classes.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A plain value as it is, or an object built by its no-argument constructor with its fields filled. */
    public <T> T getValue(Class<T> type) {
        Map<String, Object> node = Query.asMap(value);
        if (node == null) {
            return type.cast(convert(value, type));
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !node.containsKey(field.getName())) continue;
                    field.setAccessible(true);
                    // Fields are set directly, private ones too, and a nested object is not built
                    // from its map, unlike Firebase, which uses setters and public fields and
                    // converts nested classes.
                    field.set(object, convert(node.get(field.getName()), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't build " + type.getName() + " from " + key, e);
        }
    }

    /** Numbers take the field's own number type. */
    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        if (type == long.class || type == Long.class) return number.longValue();
        // A long past int range is cut to 32 bits here, where Firebase throws.
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == short.class || type == Short.class) return number.shortValue();
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
