/*
 * Generic per-type store: find by id or by example, save, update, delete, clear.
 */
package com.caltavan.nn.data;

import java.util.List;

public interface BaseDao<T> {
    T findById(int id);

    void clear();

    void upsertOne(T t);

    void saveAll(List<T> list);

    void deleteOne(T t);

    void updateOne(T t);

    T find(T t);
}
