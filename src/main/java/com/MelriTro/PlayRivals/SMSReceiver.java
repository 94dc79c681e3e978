/*
 * Broadcast receiver, switched on and off at runtime by PlayRivals.StartSMSService and
 * StopSMSService. It forwards incoming SMS to Unity's PlayRivalsManager.SMSReceived as
 * "address,body,SenderID", where SenderID is read from PlayRivals at receive time.
 */
package com.MelriTro.PlayRivals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SMSReceiver extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            try {

                // Each raw PDU becomes one SmsMessage, so a multipart SMS reaches Unity as several
                // separate calls. A missing or malformed "pdus" extra ends in the outer catch.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                for ( int i = 0 ; i < pdusObj.length ; i++ ) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String smsAddress = currentMessage.getDisplayOriginatingAddress();
                    String smsMessage = currentMessage.getDisplayMessageBody();

                    try{
                        // The inner catch keeps one failed send from skipping the remaining parts.
                        UnityPlayer.UnitySendMessage("PlayRivalsManager", "SMSReceived", smsAddress + "," + smsMessage + "," + PlayRivals.SenderID);

                    }catch(Exception e){

                        Log.e("SmsReceiver", "Exception smsReceiver" +e);

                    }

                }

            } catch ( Exception e ) {

                Log.e("SmsReceiver", "Exception smsReceiver" +e);

            }

        }

    }

}
