/*
 * Stand-in for the WeChat sign-in service (the WeChat app that hands out an auth code), which
 * cannot run here. It answers with the auth code the setting "signin.code" (a system property)
 * gives; without one, sign-in fails with a message. The server turns the code into a user. See
 * README, "Stand-ins".
 */
package signin;

public final class WeChatSignIn {
    public static final String CODE_SETTING = "signin.code";

    public interface Callback {
        void onCode(String code);

        void onError(String message);
    }

    private WeChatSignIn() {
    }

    public static void authorize(Callback callback) {
        String code = System.getProperty(CODE_SETTING, "");
        if (code.isEmpty()) {
            callback.onError("微信登录不可用，请安装微信后重试");
        } else {
            callback.onCode(code);
        }
    }
}
