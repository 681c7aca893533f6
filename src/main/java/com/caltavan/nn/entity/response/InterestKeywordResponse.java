/*
 * Response whose payload is a public list of strings, also returned by getData.
 */
package com.caltavan.nn.entity.response;

import java.util.List;

public class InterestKeywordResponse extends Response {
    public List<String> data;

    @Override
    public List<String> getData() {
        return data;
    }
}
