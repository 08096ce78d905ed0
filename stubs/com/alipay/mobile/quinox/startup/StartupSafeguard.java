// Stand-in for mPaaS Quinox StartupSafeguard: the start-up monitor, which the stand-in framework
// does not run; the flags are taken and not kept.
package com.alipay.mobile.quinox.startup;

public class StartupSafeguard {

    private static final StartupSafeguard INSTANCE = new StartupSafeguard();

    public static StartupSafeguard getInstance() {
        return INSTANCE;
    }

    public void setStartupPending(boolean pending) {
    }

    public void setInternalPreparePending(boolean pending) {
    }
}
