// Stand-in for the CODA payment SDK, a billing service that is not rebuilt here: it takes no
// payment and answers every order unpaid through the handler's handleClose.
package com.zensara.sdk;

import android.app.Activity;

import com.zensara.sdk.interfaces.PaymentResultHandler;
import com.zensara.sdk.model.ItemInfo;
import com.zensara.sdk.model.PayInfo;
import com.zensara.sdk.model.PayResult;
import com.zensara.sdk.util.Global;

public class CodaSDK {
    private final Activity activity;
    private final Class<?> handlerClass;

    private CodaSDK(Activity activity, Class<?> handlerClass) {
        this.activity = activity;
        this.handlerClass = handlerClass;
    }

    public static CodaSDK getInstance(Activity activity, Class<?> handlerClass) {
        return new CodaSDK(activity, handlerClass);
    }

    public void pay(PayInfo payInfo) {
        double total = 0;
        for (ItemInfo item : payInfo.getItems())
            total += item.getPrice();
        if (handlerClass.isInstance(activity))
            ((PaymentResultHandler) activity).handleClose(new PayResult(Global.OTHER_EXCEPTION,
                    "Unpaid", "Nothing was paid: this build has no payment service", null, total, 0));
    }
}
