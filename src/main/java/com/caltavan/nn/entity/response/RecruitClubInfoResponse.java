/*
 * Response holding one TransferRecruitClubInfo as data, returned by an overriding getData with no
 * setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TransferRecruitClubInfo;

public class RecruitClubInfoResponse extends Response{
    private TransferRecruitClubInfo data;

    @Override
    public  TransferRecruitClubInfo getData() {
        return data;
    }
}
