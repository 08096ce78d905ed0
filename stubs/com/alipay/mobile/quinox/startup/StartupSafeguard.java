// Stand-in for mPaaS Quinox StartupSafeguard: holds the start-up monitor flags.
package com.alipay.mobile.quinox.startup;

public class StartupSafeguard {

    private static final StartupSafeguard INSTANCE = new StartupSafeguard();
    private volatile boolean mStartupPending;
    private volatile boolean mInternalPreparePending;

    public static StartupSafeguard getInstance() {
        return INSTANCE;
    }

    public void setStartupPending(boolean pending) {
        mStartupPending = pending;
    }

    public void setInternalPreparePending(boolean pending) {
        mInternalPreparePending = pending;
    }
}
