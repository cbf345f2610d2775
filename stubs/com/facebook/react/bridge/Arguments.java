// Stand-in for React Native's Arguments (host program): maps and arrays backed by plain Java collections.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** Plain values stay; nested maps and lists become readable maps and arrays. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return result;
    }

    public static WritableArray makeNativeArray(List<?> list) {
        JavaOnlyArray result = new JavaOnlyArray();
        for (Object value : list) {
            result.add(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value;
    }
}
