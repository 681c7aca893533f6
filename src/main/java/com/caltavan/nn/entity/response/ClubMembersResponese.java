/*
 * Carries a club member list; getData narrows the base return type to List<ClubMember>.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubMember;

import java.util.List;

public class ClubMembersResponese extends Response {

    private List<ClubMember> data;

    @Override
    public List<ClubMember> getData() {
        return data;
    }
}
