/*
 * Response holding a list of NetImageCategory as data plus a separate NetImage in expression,
 * which has its own getter and setter; getData is narrowed to the list type.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.NetImageCategory;

import java.util.List;

public class NetImageCategoryResponse extends Response {

    private List<NetImageCategory> data;

    private NetImage expression;

    public NetImage getExpression() {
        return expression;
    }

    public void setExpression(NetImage expression) {
        this.expression = expression;
    }

    @Override
    public List<NetImageCategory> getData() {
        return data;
    }
}
