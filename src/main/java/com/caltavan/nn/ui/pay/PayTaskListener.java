/*
 * Four outcomes a PayTask reports: success, error, pending confirmation or failure.
 */
package com.caltavan.nn.ui.pay;

/**
 * 支付监听
 */
public interface PayTaskListener {
    void onSuccess(PayTask task);

    void onError(PayTask task, Object error);

    void onPaying(PayTask task);

    void onFailed(PayTask task);
}
