// Companion of the project's OppoPushProxy (mPaaS OPPO push adapter): asks OPPO again for the
// registration after a failed one.
package com.mpaas.push.external.oppo;

import android.content.Context;

import java.util.TimerTask;

public class RetryRegisterTask extends TimerTask {

    private final Context context;

    public RetryRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        OppoPushProxy.getInstance(context).queryRegister();
    }
}
