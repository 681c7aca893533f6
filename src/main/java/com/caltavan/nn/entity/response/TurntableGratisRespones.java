/*
 * Response subclass that carries a TurntableGratisData payload holding one integer num.
 */
package com.caltavan.nn.entity.response;

public class TurntableGratisRespones extends Response {
    private TurntableGratisData data;

    public void setData(TurntableGratisData data) {
        this.data = data;
    }

    @Override
    public TurntableGratisData getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing response object; num
     * defaults to 0.
     */
    public class TurntableGratisData {

        int num;

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }
}
