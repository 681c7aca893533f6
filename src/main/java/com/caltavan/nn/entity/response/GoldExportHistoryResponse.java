/*
 * Response whose data is a list of GoldExportHistory entries, returned by getData; there is no
 * setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.GoldExportHistory;

import java.util.List;

public class GoldExportHistoryResponse  extends Response{

    private List<GoldExportHistory> data;

    public List<GoldExportHistory> getData() {
        return data;
    }
}
