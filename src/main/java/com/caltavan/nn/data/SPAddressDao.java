/*
 * String key-value store for addresses: get with or without a default, put, put with an extra ts
 * value, remove, clear, and whole SPAddress save and read.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.SPAddress;

public interface SPAddressDao {
    String getAddress(String key);
    void clearAddress();
    void saveAddress(SPAddress spAddress);
    void putAddress(String key, String value);
    void putFullAddress(String key, String value, String ts);
    SPAddress getSavedAddress();
    String getAddressOf(String key, String defValue);
    void removeAddress(String key);
}
