/*
 * Stand-in for the payment SDKs (WeChat Pay, Alipay), which cannot run here. It takes the order
 * the server created and answers as the SDK does for an order that was not paid: resultStatus
 * "4000". It never pays an order; only a test's own call to StandInServer.markPaid does. See
 * README, "Stand-ins".
 */
package billing;

import java.util.HashMap;
import java.util.Map;

public final class PayStandIn {
    private PayStandIn() {
    }

    /** Answers as the SDK does for an unpaid order; the map goes to PayResult. */
    public static Map<String, String> pay(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        return result;
    }
}
