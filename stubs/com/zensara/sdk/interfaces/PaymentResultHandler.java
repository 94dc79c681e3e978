// Stand-in for the CODA payment SDK's result callback.
package com.zensara.sdk.interfaces;

import com.zensara.sdk.model.PayResult;

public interface PaymentResultHandler {
    void handleResult(PayResult result);

    void handleClose(PayResult result);
}
