/*
 * Response holding one PersonnelAuth as data; getData narrows the base Object return to that type.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.PersonnelAuth;

public class PersonnelAuthResponse extends Response {

    private PersonnelAuth data;

    @Override
    public PersonnelAuth getData() {
        return data;
    }

    public void setData(PersonnelAuth data) {
        this.data = data;
    }

}
