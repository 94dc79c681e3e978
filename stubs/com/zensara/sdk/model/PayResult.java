// Stand-in for the CODA payment SDK's payment result; result code 0 means paid.
package com.zensara.sdk.model;

public class PayResult {
    private final short resultCode;
    private final String resultHeader;
    private final String resultDesc;
    private final String msisdn;
    private final double totalPrice;
    private final long txnId;

    public PayResult(short resultCode, String resultHeader, String resultDesc, String msisdn,
                     double totalPrice, long txnId) {
        this.resultCode = resultCode;
        this.resultHeader = resultHeader;
        this.resultDesc = resultDesc;
        this.msisdn = msisdn;
        this.totalPrice = totalPrice;
        this.txnId = txnId;
    }

    public short getResultCode() {
        return resultCode;
    }

    public String getResultHeader() {
        return resultHeader;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public long getTxnId() {
        return txnId;
    }
}
