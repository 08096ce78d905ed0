// Stand-in for mPaaS framework AppLoadException: a micro app could not be started.
package com.alipay.mobile.framework.app;

public class AppLoadException extends Exception {
    public AppLoadException(String message) {
        super(message);
    }
}
