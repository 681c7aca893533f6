// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): unsent input kept with a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private byte[] userDefinedData;
    private final long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
        }
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public void setUserDefinedData(byte[] data) {
        this.userDefinedData = data;
    }

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
