/*
 * Keeps a list of strings, read back capped at a maximum count, with adds and clears.
 */
package com.caltavan.nn.data;

import java.util.List;

public interface StringListDao {
    List<String> getStrings(int max);
    void clear();
    void add(String s);
    void saveAll(List<String> strings);

    List<String> getTopStrings(int max);
    void clearHistory();
}
