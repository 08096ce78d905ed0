// Stand-in for Tencent QQ SDK QQToken: the app id and the file provider authority for shared files.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public final String fileProviderAuthority;

    public QQToken(String appId, String fileProviderAuthority) {
        this.appId = appId;
        this.fileProviderAuthority = fileProviderAuthority;
    }
}
