/*
 * Response carrying a list of CountMember items; getData overrides the Object-returning base
 * method with a narrower List type.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.CountMember;

import java.util.List;

public class CountMemberResponse extends Response{
    List<CountMember> data;

    @Override
    public List<CountMember> getData() {
        return data;
    }

    public void setData(List<CountMember> data) {
        this.data = data;
    }
}
