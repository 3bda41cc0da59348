/*
 * Reflection helpers that list a class's instance fields and call a public method by name. Field
 * listing walks the superclass chain recursively, placing inherited fields before the class's own,
 * and drops synthetic fields, static fields and fields whose type is a non-static member class.
 * invokeMethod catches reflection failures, logs them through AppLog and returns Boolean false in
 * place of a result.
 */
package com.qualelin.ma.model.app.tool;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtil {

    public static List<Field> getFieldList(Class<?> cls) {
        return getFieldList(cls, true);
    }

    /**
     * With isScanSuper false only the fields declared on cls itself are returned; Object's fields
     * are never included.
     */
    public static List<Field> getFieldList(Class<?> cls, boolean isScanSuper) {
        return innerGetFieldList(cls, isScanSuper, 0);
    }

    private static List<Field> innerGetFieldList(Class<?> cls, boolean isScanSuper, int layer) {
        List<Field> l = new ArrayList<Field>();
        if(cls.getName().equals(Object.class.getClass())) {
            return l;
        }
        Class<?> superCls = cls.getSuperclass();
        if(isScanSuper && superCls != null && superCls != Object.class) {
            l.addAll(innerGetFieldList(superCls, isScanSuper, layer + 1));
        }
        Field[] fs = cls.getDeclaredFields();
        for (Field f : fs) {
            if(!f.isSynthetic() && !isInnerClass(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                l.add(f);
            }
        }
        return l;
    }

    /**
     * Enum types answer false first, so an enum constant with its own body is not reported as
     * anonymous.
     */
    public static boolean isAnonymousOrLocal(Class<?> cls){
        boolean isEnum = Enum.class.isAssignableFrom(cls);
        if(isEnum){
            return false;
        }
        boolean result = (cls.isAnonymousClass() || cls.isLocalClass());
        return result;
    }

    /**
     * True only for classes declared as non-static members of another class, whose instances hold
     * a reference to an enclosing instance.
     */
    public static boolean isInnerClass(Class<?> cls) {
        return cls.isMemberClass() && !isStatic(cls);
    }

    public static boolean isStatic(Class<?> cls) {
        return (cls.getModifiers() & Modifier.STATIC) != 0;
    }

    /**
     * Uses getMethod, so only public methods, inherited ones included, are found; receiverObj may
     * be null for a static method. An empty or null name, or any caught exception, yields false
     * instead of a result.
     */
    public static Object invokeMethod(Class<?> cls, Object receiverObj, String methodName, Object[] methodArgs, Class<?>[] methodArgsClass) {
        try {
            if (methodName == null || methodName.length() == 0) {
                return false;
            }
            Method m = cls.getMethod(methodName, methodArgsClass);
            if (m != null) {
                return m.invoke(receiverObj, methodArgs);
            }

        } catch (IllegalAccessException e) {
            AppLog.error(ReflectUtil.class, "invokeMethod [" + cls.getSimpleName() + "][" + methodName + "] IllegalAccessException", e);

        } catch (IllegalArgumentException e) {
            AppLog.error(ReflectUtil.class, "invokeMethod [" + cls.getSimpleName() + "][" + methodName + "] IllegalArgumentException", e);

        } catch (InvocationTargetException e) {
            AppLog.error(ReflectUtil.class, "invokeMethod [" + cls.getSimpleName() + "][" + methodName + "] InvocationTargetException", e);

        } catch (NoSuchMethodException e) {
            AppLog.error(ReflectUtil.class, "invokeMethod [" + cls.getSimpleName() + "][" + methodName + "] NoSuchMethodException", e);
        }
        return false;
    }
}
