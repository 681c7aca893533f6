/*
 * Saves, reads back and clears a list of FindData query records.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.FindData;

import java.util.List;

public interface FindDataDao {
    List<FindData> getFindDataList();
    void saveFindDataList(List<FindData> findDataList);

    void clearFindData();
}
