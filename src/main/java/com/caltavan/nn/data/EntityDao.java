/*
 * Adds nothing to BaseDao; it only renames the generic contract.
 */
package com.caltavan.nn.data;

public interface EntityDao<T> extends BaseDao<T> {
}
