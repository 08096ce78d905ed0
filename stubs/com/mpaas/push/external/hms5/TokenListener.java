// Companion of the project's HmsPushProxy (mPaaS Huawei push adapter): the HMS token, or the failure.
package com.mpaas.push.external.hms5;

public interface TokenListener {
    void onToken(String token);

    void onException(Exception e);
}
