package com.caltavan.nn.data;

import java.util.List;

public interface BaseDao<T> {
    T getById(int id);

    void clear();

    void save(T t);

    void saveAll(List<T> list);

    void delete(T t);

    T update(T t);

    void add(T t);
}
