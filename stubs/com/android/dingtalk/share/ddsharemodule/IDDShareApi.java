// Stand-in for DingTalk share SDK IDDShareApi: whether DingTalk is there to share to.
package com.android.dingtalk.share.ddsharemodule;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean isDDSupportAPI();
}
