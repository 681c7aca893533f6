// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): which custom group and member fields a session keeps (the stand-in keeps every field).
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupSettings {
    private Options groupInfoOptions = new Options();
    private Options memberInfoOptions = new Options();

    public void setGroupInfoOptions(Options options) {
        this.groupInfoOptions = options;
    }

    public void setMemberInfoOptions(Options options) {
        this.memberInfoOptions = options;
    }

    public static class Options {
        private final Set<String> customTags = new LinkedHashSet<>();

        public void addCustomTag(String tag) {
            customTags.add(tag);
        }
    }
}
