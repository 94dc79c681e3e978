package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HexFormat;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

    // An SMS-DELIVER pdu: from +31641600986, "Hello World!".
    static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8329BFD065DDF72363904";

    @Test
    public void receivedSmsReachesTheGameWithTheSenderId() {
        PlayRivalsActivity activity = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
        PlayRivals.instance().Initialise("rivals", "Play Rivals");
        PlayRivals.instance().StartSMSService();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, SMSReceiver.class)));

        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {HexFormat.of().parseHex(PDU)})
                .putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l ->
                l.msg.equals("PlayRivalsManager.SMSReceived: +31641600986,Hello World!,rivals")));
    }
}
