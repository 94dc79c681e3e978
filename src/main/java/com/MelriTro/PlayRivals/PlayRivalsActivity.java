/*
 * Main Unity activity that turns platform callbacks into UnitySendMessage calls: URIs of intents
 * delivered while running, permission results for request code 999, and payment results from the
 * SDK. onCreate publishes the instance in a static field and starts a lookup of the advertising ID
 * on a single background thread. PlayRivals.GetGoogleAdId reads that ID back through
 * getGoogleAdId. Activity results go to a separate scene object, DingaStoreManager, as
 * "SUCCESSFUL,<code>" or "FAILED,Unknown error".
 */
package com.MelriTro.PlayRivals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zensara.sdk.interfaces.PaymentResultHandler;
import com.zensara.sdk.model.PayResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayRivalsActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PaymentResultHandler {
    /**
     * Set in onCreate; getGoogleAdId dereferences it, so that accessor needs the activity to have
     * been created.
     */
    public static PlayRivalsActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs asynchronously, so the ID is not yet available when onCreate returns.
        retrieveGoogleAdId(this);

        Log.w("PlayRivals", "PlayRivals activity created for the first time.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.w("PlayRivals", "Got On Activity result callback");

        // Any result other than RESULT_OK, including a cancel, is reported as a failure; only the
        // success string carries the request code.
        if (resultCode == RESULT_OK) {
            Log.w("Dinga Store", "Purchase successful with the request code of : " + requestCode);
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased", "SUCCESSFUL," + requestCode);
        } else {
            Log.w("Dinga Store", "Purchase successful with the request code of : " + requestCode);
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased", "FAILED,Unknown error");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to the running instance; the URI that launched the activity is
        // read through PlayRivals.GetLaunchedURL.
        handleIntent(intent);
    }

    private String resumedUri;

    private void handleIntent(Intent intent) {
        Uri returnUri = intent.getData();

        if (returnUri == null) {
            resumedUri = "";
        } else {
            resumedUri = returnUri.toString();

        }

        Log.w("PlayRivalsManager", "ResumedURLScheme : " + resumedUri);

        // Also sends "" when the new intent has no data, so Unity learns of every resume.
        UnityPlayer.UnitySendMessage("PlayRivalsManager", "ResumedURLScheme", resumedUri);
    }

    /**
     * One shared worker thread for all instances; an uncaught exception on it is logged.
     */
    private static Executor exec = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread th = new Thread(runnable);
            th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Log.e(getClass().getName(), ex.getMessage());
                }
            });
            return th;
        }
    });
    /**
     * Stays null until the lookup succeeds, and remains null if it fails.
     */
    private String googleAdId;

    private void retrieveGoogleAdId(final Activity activity) {
        // getAdvertisingIdInfo() is called on a background thread
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // make sure the Google Play Services class is present before querying it
                try {
                    // initialize=false only checks that the Play Services class is present,
                    // without running its static initialisers.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                            false,
                            this.getClass().getClassLoader());
                } catch (ClassNotFoundException cnfe) {
                    Log.e(this.getClass().getName(), "GAID retrieval failed, GPGS not available");
                    return;
                }

                try {

                    // A blocking call that may not run on the main thread, which is why it runs on
                    // the executor.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);

                    googleAdId = adInfo.getId();
                    Log.d(this.getClass().getName(), "GAID retrieved: " + googleAdId);

                } catch (Throwable t) {
                    Log.e(this.getClass().getName(), "GAID retrieval failed: " + t.getMessage());
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 999 is the code used by PlayRivals.RequestPermissions and RequestPermission; any other
        // code goes to super.
        if (requestCode == 999) {
            Log.d(this.getClass().getName(), "Permission request result callback...");

            // Joins one JSON object per permission with "|", for example
            // {"Permission":"android.permission.CAMERA","RawStatus":0}|{"Permission":"…","RawStatus":-1}.
            // grantResults is indexed in parallel with permissions.
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String s : permissions) {
                if (sb.length() > 0)
                    sb.append("|");

                JSONObject o = new JSONObject();
                try {
                    o.put("Permission", s);
                    o.put("RawStatus", grantResults[i]);
                    sb.append(o.toString());

                } catch (JSONException e) {
                    // An entry that fails to serialise is left out, but i still advances so the
                    // later entries stay aligned.
                    Log.w(this.getClass().getName(), e.getMessage());
                }

                i++;
            }

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "AndroidPermissionCallback", sb.toString());
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public static String getGoogleAdId() {
        // Null until the background lookup succeeds.
        return activity.googleAdId;
    }


    
    @Override
    public void handleResult(PayResult result) {
      
        // Result code 0 means success. The payload is the message, price and transaction id joined
        // by commas, for example "Success! <msisdn> has been charged 1500.0.,1500.0,42".
        if(result.getResultCode()==0) {
            double totalPrice=result.getTotalPrice();
            long transaction_id = result.getTxnId();
            StringBuffer msg = new StringBuffer("Success! ");
            msg.append(result.getMsisdn()).append(" has been charged ").append(result.getTotalPrice()).append(".");
                        
            // Here Is The Success Message
            Log.i("coda_payment","Total Price : " + totalPrice);
            Log.i("coda_payment","Transaction Id : " + transaction_id);

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "CODATransactionSucceed", msg + "," + totalPrice + "," + transaction_id);


        }else {

            // Here is error Message
            UnityPlayer.UnitySendMessage("PlayRivalsManager", "CODATransactionFailed", String.valueOf(result.getResultHeader()));
            // On failure Unity receives the result header, turned into text with String.valueOf.
            Log.e("coda_payment","Failed : " + "Result Header : " + result.getResultHeader());

        }
    }

    @Override
    public void handleClose(PayResult result) {
        // Success sends the same payload as handleResult.
        if(result.getResultCode()==0) {

            double totalPrice=result.getTotalPrice();
            long transaction_id = result.getTxnId();
            StringBuffer msg = new StringBuffer("Success! ");
            msg.append(result.getMsisdn()).append(" has been charged ").append(result.getTotalPrice()).append(".");

            // Here Is The Success Message
            UnityPlayer.UnitySendMessage("PlayRivalsManager", "CODATransactionSucceed", msg + "," + totalPrice + "," + transaction_id);

            Log.i("coda_payment","Total Price : " + totalPrice);
            Log.i("coda_payment","Transaction Id : " + transaction_id);

        }else {

            // Here is error Message
            if((result.getResultDesc() == null)||(result.getResultDesc().length() <= 0))
            {
                Log.e("coda_payment","Transaction Failed!");
            }
            else{
                Log.e("coda_payment", result.getResultDesc());
            }

            // Failure reports the result description rather than the header; a null description
            // arrives as the text "null".
            UnityPlayer.UnitySendMessage("PlayRivalsManager", "CODATransactionFailed", String.valueOf(result.getResultDesc()));
            Log.e("coda_payment","Result Header : " + result.getResultDesc());

        }
    }

}
