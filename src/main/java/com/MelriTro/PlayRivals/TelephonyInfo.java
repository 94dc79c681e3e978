/*
 * Answers per-slot SIM questions through the telephony and subscription services: whether each of
 * the first two slots is ready, whether the phone has more than one slot, and each slot's
 * subscriber id. Every getInstance call builds a new object, holding the two services taken from
 * the given context.
 */
package com.MelriTro.PlayRivals;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM slots: slot 1 is index 0, slot 2 is index 1. A subscriber id that the app may
 * not read comes back null.
 */
public class TelephonyInfo {

    private final TelephonyManager telephonyManager;
    private final SubscriptionManager subscriptionManager;

    private TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    public String getImsiSIM1() {
        return getImsi(0);
    }

    public String getImsiSIM2() {
        return getImsi(1);
    }

    public boolean isSIM1Ready() {
        return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSIM2Ready() {
        return telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isDualSIM() {
        return telephonyManager.getPhoneCount() > 1;
    }

    /**
     * Finds the active subscription in the slot, then asks a TelephonyManager bound to that
     * subscription for its id. An empty slot gives null, and so does a missing permission, which
     * is caught rather than thrown.
     */
    private String getImsi(int slotIndex) {
        try {
            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (info == null)
                return null;
            return telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
