// Stand-in for the heaven7 java-base ReflectUtils (an outside library that no registry serves
// here): reads a field by name, declared on the object's class or any superclass.
package com.heaven7.java.base.util;

import java.lang.reflect.Field;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Object getVirtualFieldValue(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field '" + name + "' in " + obj.getClass());
    }
}
