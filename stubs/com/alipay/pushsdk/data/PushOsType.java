// Stand-in for mPaaS push SDK PushOsType: the vendor channels with their platform type numbers.
package com.alipay.pushsdk.data;

public enum PushOsType {
    HUAWEI(5),
    OPPO(7);

    private final int mValue;

    PushOsType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
