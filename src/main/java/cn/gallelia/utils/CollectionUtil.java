/*
 * A collection check that accepts null, so callers can skip a separate null test.
 */
package cn.gallelia.utils;

import java.util.Collection;

public class CollectionUtil {

    /**
     * null 或没有元素时为 true
     */
    public static boolean collectionIsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
