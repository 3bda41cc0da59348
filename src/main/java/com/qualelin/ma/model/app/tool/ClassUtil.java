/*
 * Looks up a concrete type argument of a class's direct generic superclass by position, logging a
 * warning through AppLog for each failure case.
 */
package com.qualelin.ma.model.app.tool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection Utilities.
 *
 */
public class ClassUtil {

    public static Class<?> getClassGenricType(final Class<?> theClazz, final int theIndex) {

        Type genType = theClazz.getGenericSuperclass();
        // A class whose superclass is not parameterized, such as one that extends Object directly,
        // yields null rather than an exception.
        if (!(genType instanceof ParameterizedType)) {
            String errorMsg = String
                    .format("%1$s does not have parameterized generic type.",
                            theClazz);
            AppLog.getInstance().warning(errorMsg);
            return null;
        }
        ParameterizedType param = (ParameterizedType) genType;
        Type[] classTypes = param.getActualTypeArguments();
        final int size = classTypes == null ? 0 : classTypes.length;
        // An out-of-range index is the only case that throws: with Foo extends Base<String,
        // Integer>, index 1 gives Integer.class and index 2 throws.
        if (theIndex < 0 || theIndex >= size) {
            String errorMsg = String
                    .format("%1$s only has %2$d parameterized generic type, paramIndex %3$d is error!",
                            theClazz,
                            size, theIndex);
            AppLog.getInstance().warning(errorMsg);
            throw new RuntimeException(errorMsg);
        }

        // Arguments that are type variables or parameterized types, such as T or List<String>, are
        // not Class objects and give null.
        if (!(classTypes[theIndex] instanceof Class<?>)) {
            String errorMsg = String
                    .format("%1$s's indicated %2$d parameterized generic type %3$s is not class.",
                            theClazz,
                            theIndex,
                            classTypes[theIndex]);
            AppLog.getInstance().warning(errorMsg);
            return null;
        }

        Class<?> result = (Class<?>) classTypes[theIndex];
        return result;
    }
}
