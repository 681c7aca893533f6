/*
 * Parses the map that Alipay's auth call returns into four string fields, all set once in the
 * constructor: the constructor splits the result text on '&', cuts each pair at its first '=',
 * strips double quotes from the value and keeps only the three known keys, then isSuccess and the
 * getters read those fields.
 */
package com.caltavan.nn.ui.pay.auth;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's auth answer: resultStatus and a result text "k=v&amp;k=v" with auth_code, alipay_open_id
 * and result_code.
 */
public class AliAuthInfo {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AliAuthInfo(Map<String, String> answer) {
        // A null answer, or one without "result", leaves the matching fields null, so isSuccess
        // returns false.
        if (answer == null) {
            return;
        }
        resultStatus = answer.get("resultStatus");
        String result = answer.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Pairs without '=' are skipped; cutting at the first '=' keeps any later '=' in the
            // value, so auth_code="A=1" yields A=1.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1).replace("\"", "");
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    /** 9000 with result code 200: the user authorised. */
    public boolean isSuccess() {
        // TextUtils.equals accepts nulls, so a missing field gives false rather than an exception.
        return TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
