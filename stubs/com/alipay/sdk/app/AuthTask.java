// Stand-in for Alipay's SDK (com.alipay.sdk.app.AuthTask, not served): a sign-in stand-in. It
// authorises nobody: every request answers refused (resultStatus 6001) unless a test has set an
// answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the answer the next requests get (keys resultStatus, result, memo). */
    public static void setAnswer(Map<String, String> testAnswer) {
        answer = testAnswer;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "refused");
        return result;
    }
}
