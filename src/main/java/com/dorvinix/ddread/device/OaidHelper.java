/*
 * Obtains the OAID through MdidSdk and hands it to an OaidCallback. init starts the SDK with this
 * object as its listener and logs a message for each known error code. Any other code gets no log.
 * The id is delivered through OnSupport, not returned by init.
 */
package com.dorvinix.ddread.device;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 通过MSA SDK获取OAID的帮助类
 */
public class OaidHelper implements IIdentifierListener {

    private String logTag = "MiitHelper";
    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    private int callInitSdk(Context context) {
        MdidSdk mdidSdk = new MdidSdk();
        return mdidSdk.InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // isSupport is ignored: any non-null supplier is asked for its OAID, and nothing is
        // reported when the supplier or the callback is null.
        if (supplier == null) {
            return;
        }
        if (callback != null) {
            String oaid = supplier.getOAID();
            Log.d(logTag, "OAID: " + oaid);
            callback.onOaidReceived(oaid);
        }
    }

    public void init(Context context) {
        int errCode = callInitSdk(context);
        if (errCode == 1008612) {
            Log.e(logTag, "不支持的设备");
        } else if (errCode == 1008613) {
            Log.e(logTag, "加载配置文件出错");
        } else if (errCode == 1008611) {
            Log.e(logTag, "不支持的设备厂商");
        } else if (errCode == 1008614) {
            Log.e(logTag, "异步调用中");
        } else if (errCode == 1008615) {
            Log.e(logTag, "反射调用出错");
        }
    }

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }
}
