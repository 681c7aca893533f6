package com.caltavan.nn.apk;

public interface UpdateCallback {
    /**
     * 检查升级结果通知
     *
     * @param result         1.存在新版本 2.暂无新版本 4.获取升级信息服务失败
     * @param updateResponse 升级信息
     */
    void onUpdateResult(int result, UpdateResponse updateResponse);
}
