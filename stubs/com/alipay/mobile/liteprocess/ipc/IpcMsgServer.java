// Stand-in for mPaaS lite process IPC server: request handlers by business key; replies go to the sender's Messenger.
package com.alipay.mobile.liteprocess.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpcMsgServer {

    static final Map<String, Handler> REQUEST_HANDLERS = new ConcurrentHashMap<>();

    public static void registerReqBizHandler(String bizKey, Handler handler) {
        REQUEST_HANDLERS.put(bizKey, handler);
    }

    public static void reply(Messenger replyTo, String bizKey, Message message) {
        try {
            if (replyTo != null) {
                replyTo.send(message);
            }
        } catch (RemoteException e) {
            Log.w("IpcMsgServer", "reply " + bizKey + " failed", e);
        }
    }
}
