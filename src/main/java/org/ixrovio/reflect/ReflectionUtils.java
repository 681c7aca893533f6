package org.ixrovio.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static reflection helpers. The private constructor prevents instantiation.
 */
public class ReflectionUtils {


    private ReflectionUtils() {
    }

    /**
     * Look for a field in a target object's class hierarchy
     */
    public static Field findField(Object target, String fieldName) throws Exception {
        // The search runs from the runtime class up to, but not including, Object, so Object's
        // fields are never found. The first match wins, so a subclass field hides a superclass
        // field of the same name.
        Class c = target.getClass();
        Field f = null;
        while (c != Object.class) {
            try {
                f = c.getDeclaredField(fieldName);
                return f;
            } catch (Exception e) {
            }
            c = c.getSuperclass();
        }
        // When the loop ends f is still null, so this always throws.
        if (f == null)
            throw new NoSuchFieldException("Not found fieldName " + fieldName);
        return f;
    }

    /**
     * Look for a method in a target object's class hierarchy,
     * matching parameter types taken from the runtime classes of the arguments
     */
    public static Method findMethod(Object target, String methodName, Object[] args) throws Exception {
        Class c = target.getClass();
        Method m = null;
        Class[] classes = null;
        // Parameter types are the exact runtime classes of args. A primitive parameter therefore
        // never matches its boxed argument, and a null element throws NullPointerException. A null
        // args array looks up a no-parameter method.
        if (args != null) {
            classes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                classes[i] = args[i].getClass();
            }
        }
        while (c != Object.class) {
            try {
                m = c.getDeclaredMethod(methodName, classes);
                return m;
            } catch (Exception e) {

            }
            c = c.getSuperclass();
        }
        if (m == null)
            throw new NoSuchFieldException("Not found method " + methodName);
        return m;
    }

    /**
     * Get the value of a target object's field in its class hierarchy
     */
    public static Object getFieldValue(Object target, String fieldName) throws Exception {
        Field f = findField(target, fieldName);
        // setAccessible is needed to read private fields.
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Set the value of a target object's field found in its class hierarchy
     */
    public static void setFieldValue(Object target, String fieldName, Object value) throws Exception {
        Field f = findField(target, fieldName);
        f.setAccessible(true);
        f.set(target, value);

    }

    /**
     * Set the value of a target object's field in its super class
     */
    public static void setSuperFieldValue(Object target, String fieldName, Object value) throws Exception {
        // Only the immediate superclass is searched; there is no walk up the hierarchy.
        Field f = target.getClass().getSuperclass().getDeclaredField(fieldName);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Get the value of a target object's field in its super class
     */
    public static Object getSuperFieldValue(Object target, String fieldName) throws Exception {
        Field f = target.getClass().getSuperclass().getDeclaredField(fieldName);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Find Declared method in the target object's class hierarchy, or null
     */
    public static Method findDeclaredMethod(Object target, String methodName, Class<?>... parameterTypes) {
        // Unlike findMethod, this returns null instead of throwing when nothing matches.
        Class c = target.getClass();
        Method m = null;
        while (c != Object.class) {
            try {
                m = c.getDeclaredMethod(methodName, parameterTypes);
                return m;
            } catch (Exception e) {

            }
            c = c.getSuperclass();
        }
        return m;
    }

    /**
     * Get the value of a target object's Declared field in its class
     */
    public static Object getDeclaredFieldValue(Object target, String fieldName) throws Exception {
        // Only the target's own class is searched, not its superclasses.
        Field f = target.getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Get the value of a Static field of the named class
     */
    public static Object getStaticFieldValue(String clazzName, String fieldName) throws Exception {
        Class clazz = Class.forName(clazzName);
        Field f = clazz.getDeclaredField(fieldName);
        f.setAccessible(true);
        // For a static field the argument to get is ignored.
        return f.get(clazz);
    }

    /**
     * Invoke a target object's no-argument method found in its class hierarchy
     */
    public static Object invokeMethod(Object target, String methodName) throws Exception {
        return invokeMethod(target, methodName, null);
    }

    /**
     * Invoke a target object's method found in its class hierarchy
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        Method m = findMethod(target, methodName, args);
        m.setAccessible(true);
        // A null args array invokes a no-argument method.
        return m.invoke(target, args);
    }

    /**
     * Invoke a public static method of the named class
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class<?> c = Class.forName(className);
        // args must not be null here. getMethod finds public methods only, including inherited
        // ones.
        Class[] cl = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            cl[i] = args[i].getClass();
        }
        Method m = c.getMethod(methodName, cl);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    /**
     * Create an instance of the named class through its declared constructor
     */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Class<?> c = Class.forName(className);
        // The parameter types are passed explicitly, so primitive parameters can be matched.
        Constructor<?> ct = c.getDeclaredConstructor(parameterTypes);
        return ct.newInstance(args);
    }

    /**
     * Check the object
     */
    public static boolean isInstanceOf(Object target, Class c) {
        return c.isInstance(target);
    }

    /**
     * Get the element in the arrays target object
     */
    public static Object getArrayElement(Object array, int index) {
        return Array.get(array, index);
    }

    /**
     * 通过反射调用只有一个boolean参数的公有方法
     */
    public static void invokeBooleanMethod(Object instance, String method_name, boolean isBoolean) {
        try {
            Class c = instance.getClass();
            // boolean.class matches a primitive parameter, and isBoolean is autoboxed for invoke.
            Method method = c.getMethod(method_name, new Class[] { boolean.class });
            method.invoke(instance, new Object[] { isBoolean });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射调用方法
     * 
     * @param instance
     *            实例
     * @param method_name
     *            方法名字
     * @param parameterTypes
     *            参数的类型
     * @param args
     *            参数值
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeMethodQuietly(Object instance, String method_name, Class<?>[] parameterTypes, Object[] args) {
        // null is returned both on failure and when the method returns null or void, so callers
        // cannot tell the two apart.
        Object res = null;
        try {
            Class c = instance.getClass();
            Method method = c.getMethod(method_name, parameterTypes);
            res = method.invoke(instance, args);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same lookup as invokeMethodQuietly, but failures propagate. An exception thrown by the
     * invoked method arrives wrapped in InvocationTargetException.
     */
    public static Object invokeMethodOrThrow(Object instance, String method_name, Class<?>[] parameterTypes, Object[] args) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        Object res = null;
        Class c = instance.getClass();
        Method method = c.getMethod(method_name, parameterTypes);
        method.setAccessible(true);
        res = method.invoke(instance, args);
        return res;

    }

    /**
     * 
     * @param className
     *            类名
     * @param method_name
     *            方法名字
     * @param parameterTypes
     *            参数类型
     * @param args
     *            参数值
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeStaticMethodQuietly(String className, String method_name, Class<?>[] parameterTypes, Object[] args) {
        Object res = null;
        try {
            // This looks up public static methods only, including inherited ones. Failures are
            // printed and give null.
            Class c = Class.forName(className);
            Method method = c.getMethod(method_name, parameterTypes);
            res = method.invoke(null, args);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Object invokeStaticMethodOnClass(Class clazz, String method_name, Class<?>[] parameterTypes, Object[] args) {
        Object res = null;
        try {
            Method method = clazz.getMethod(method_name, parameterTypes);
            res = method.invoke(null, args);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
