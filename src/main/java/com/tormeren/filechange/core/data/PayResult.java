/*
 * Reads two keys from the raw map a payment SDK returns. Each value is null when its key is
 * absent, and rawResult itself must not be null.
 */
package com.tormeren.filechange.core.data;

import java.util.Map;

/**
 * 支付结果：支付 SDK 交回的 resultStatus（"9000" 为成功）和 result。
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
