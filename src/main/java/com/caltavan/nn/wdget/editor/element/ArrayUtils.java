/*
 * Static helpers that copy an array and append one array to another, keeping the first array's
 * runtime component type so the result can be cast back to the caller's element type.
 */
package com.caltavan.nn.wdget.editor.element;

import java.lang.reflect.Array;

public class ArrayUtils {
    public static <T> T[] cloneArray(T[] array) {
        if (array == null) {
            return null;
        } else {
            T[] result = (T[]) array.clone();
            return result;
        }
    }

    /**
     * Either argument may be null: a null first array gives a copy of values, null values give a
     * copy of the first array, and both null give null. Otherwise the result is a new array of the
     * first array's component type, for example [a, b] plus [c] gives [a, b, c].
     */
    public static <T> T[] concat(T[] array, T... values) {
        Object result = null;
        if (array == null) {
            result = cloneArray(values);
        } else if (values == null) {
            result = cloneArray(array);
        } else {
            Class<?> type = array.getClass().getComponentType();
            T[] newArray = (T[]) Array.newInstance(type, array.length + values.length);
            System.arraycopy(array, 0, newArray, 0, array.length);

            try {
                System.arraycopy(values, 0, newArray, array.length, values.length);
            } catch (ArrayStoreException e) {
                Class<?> componentType = values.getClass().getComponentType();
                if (!type.isAssignableFrom(componentType)) {
                    throw new IllegalArgumentException("Cannot store " + componentType.getName() + " in an array of " + type.getName(), e);
                }
                throw e;
            }
            result = newArray;
        }

        return (T[]) result;
    }
}
