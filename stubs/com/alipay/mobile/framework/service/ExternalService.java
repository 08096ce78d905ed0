// Stand-in for mPaaS framework external service base: the framework attaches its context and calls onCreate.
package com.alipay.mobile.framework.service;

import android.os.Bundle;

import com.alipay.mobile.framework.MicroApplicationContext;

public abstract class ExternalService {

    private MicroApplicationContext mMicroApplicationContext;

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    /** Called by the framework when it first hands the service out. */
    public final void create(MicroApplicationContext context, Bundle savedInstanceState) {
        mMicroApplicationContext = context;
        onCreate(savedInstanceState);
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onDestroy(Bundle bundle);
}
