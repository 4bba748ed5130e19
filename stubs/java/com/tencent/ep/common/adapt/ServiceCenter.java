// Stand-in for the Tencent EP service adapter (com.tencent.ep.common.adapt), which no registry serves:
// hands out the services; the only one asked for is the shark (backend request) service. There is
// no backend: the shark service answers every request on the main looper with code 0 and the
// response left as it was given.
package com.tencent.ep.common.adapt;

import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.ep.common.adapt.iservice.net.ISharkCallBack;
import com.tencent.ep.common.adapt.iservice.net.ISharkService;

public final class ServiceCenter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ISharkService SHARK_SERVICE = new ISharkService() {
        @Override
        public void sendShark(int cmdId, JceStruct req, final JceStruct resp, int flag, final ISharkCallBack callback,
                              long timeoutMillis) {
            if (callback == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(0, resp);
                }
            });
        }
    };

    private ServiceCenter() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        if (clazz == ISharkService.class) {
            return (T) SHARK_SERVICE;
        }
        return null;
    }
}
