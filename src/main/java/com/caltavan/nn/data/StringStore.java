/*
 * Key-value store of strings, which can also be read back as a list per key.
 */
package com.caltavan.nn.data;

import java.util.List;

public interface StringStore {

    void remove(String key);

    void put(String key, String json);

    String get(String key);

    List<String> getList(String key);

}
