// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask, not served): a billing stand-in. It takes no
// payment: every order answers unpaid (resultStatus 6001, cancelled) unless a test has set the
// answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer ("9000" paid, "8000" pending). */
    public static void setAnswer(String resultStatus) {
        answerStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(answerStatus) ? "" : "unpaid");
        return result;
    }
}
