// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): SDK settings given to init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private TIMLogLevel logLevel = TIMLogLevel.INFO;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        this.logPath = path;
        return this;
    }
}
