/*
 * Proxy activity that logs its creation and reports activity results to the DingaStoreManager
 * object in the same format PlayRivalsActivity uses: "SUCCESSFUL,<requestCode>" for RESULT_OK,
 * otherwise "FAILED,Unknown error".
 */
package com.MelriTro.PlayRivals;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

public class PlayRivalsProxyActivity extends UnityPlayerProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w("PlayRivals", "PlayRivals proxy activity created for the first time.");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.w("PlayRivals ", "Got On proxy Activity result callback");

        // Any result other than RESULT_OK, including a cancel, is reported as a failure.
        if (resultCode == RESULT_OK) {
            Log.w("Dinga Store", "Purchase successful with the request code of : " + requestCode);
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased", "SUCCESSFUL," + requestCode);
        } else {
            Log.w("Dinga Store", "Purchase successful with the request code of : " + requestCode);
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased", "FAILED,Unknown error");
        }
    }
}
