// Stand-in for React Native's native module registry and bridge dispatch (host program). invoke() calls a
// module's @ReactMethod by module name and method name, as the bridge does for JavaScript (private methods too),
// turning plain Java maps and lists into ReadableMap and ReadableArray. Calls run on the caller's thread.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeModuleRegistry {

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public NativeModuleRegistry(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
    }

    public List<String> getModuleNames() {
        return new ArrayList<>(mModules.keySet());
    }

    public NativeModule getModule(String name) {
        return mModules.get(name);
    }

    public <T extends NativeModule> T getModule(Class<T> moduleClass) {
        for (NativeModule module : mModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public Object invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            // Overloads are picked by argument count here, whereas React Native rejects a module
            // that declares two @ReactMethods with the same name.
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Class<?>[] types = method.getParameterTypes();
                Object[] converted = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    converted[i] = convert(args[i], types[i]);
                }
                try {
                    return method.invoke(module, converted);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " taking " + args.length);
    }

    private static Object convert(Object arg, Class<?> type) {
        if (arg instanceof Map && type.isAssignableFrom(JavaOnlyMap.class)) {
            return Arguments.makeNativeMap((Map<String, Object>) arg);
        }
        if (arg instanceof List && type.isAssignableFrom(JavaOnlyArray.class)) {
            return Arguments.makeNativeArray((List<?>) arg);
        }
        if (arg instanceof Number) {
            Number n = (Number) arg;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        // Other arguments, a Promise or Callback included, pass through as given, whereas the real
        // bridge builds those from JavaScript callback ids.
        return arg;
    }
}
