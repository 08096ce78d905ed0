// Stand-in for mPaaS Quinoxless framework: the callback the framework calls once its set-up is done.
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {
    void onPostInit();
}
