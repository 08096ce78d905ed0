// Stand-in for mPaaS lite process IPC client: sends to the request handler of the same business key
// (in this process), with the registered response handler as the reply address.
package com.alipay.mobile.liteprocess.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpcMsgClient {

    private static final Map<String, Handler> RESPONSE_HANDLERS = new ConcurrentHashMap<>();

    public static void registerRspBizHandler(String bizKey, Handler handler) {
        RESPONSE_HANDLERS.put(bizKey, handler);
    }

    public static void send(String bizKey, Message message) {
        Handler response = RESPONSE_HANDLERS.get(bizKey);
        if (response != null) {
            message.replyTo = new Messenger(response);
        }
        Handler request = IpcMsgServer.REQUEST_HANDLERS.get(bizKey);
        if (request == null) {
            throw new IllegalStateException("no server for " + bizKey);
        }
        request.sendMessage(message);
    }
}
