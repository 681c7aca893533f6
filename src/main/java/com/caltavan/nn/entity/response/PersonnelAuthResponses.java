/*
 * List form of the auth response: data is a list of PersonnelAuth, with a setter and getter for
 * the list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.PersonnelAuth;

import java.util.List;

public class PersonnelAuthResponses extends Response {

    private List<PersonnelAuth> data;

    public void setData(List<PersonnelAuth> data) {
        this.data = data;
    }

    public List<PersonnelAuth> getData() {
        return data;
    }
}
