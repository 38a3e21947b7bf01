// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a copy of the data
// at one path, taken when a listener is called.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    // Stored values: maps sorted by key, String, Long, Double and Boolean.
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        String name = key;
        for (String part : path.split("/")) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(part) : null;
            name = part;
        }
        return new DataSnapshot(name, child, null);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    // In key order, or ordered by the query's child: missing values first, then booleans, numbers
    // and strings, ties in key order.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparingInt((DataSnapshot s) -> rank(s.child(orderBy).value))
                    .thenComparing(s -> s.child(orderBy).value, DataSnapshot::compareSameRank));
        }
        return children;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    private static int compareSameRank(Object a, Object b) {
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    // Fills a new instance's fields from the stored keys, converting numbers to the field's type;
    // keys without a field are ignored.
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object stored = ((Map<?, ?>) value).get(field.getName());
                if (stored == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    // Any stored value becomes its text here, so a number fills a String field;
                    // the real Firebase client throws a DatabaseException on that mismatch.
                    field.set(object, String.valueOf(stored));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(object, ((Number) stored).longValue());
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(object, ((Number) stored).intValue());
                } else if (fieldType == double.class || fieldType == Double.class) {
                    field.set(object, ((Number) stored).doubleValue());
                } else {
                    field.set(object, stored);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + type.getName(), e);
        }
    }
}
