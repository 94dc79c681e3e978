// Stand-in for the store's licence check (DRM), a licence server that is not rebuilt here: it
// always refuses, so Arm and ArmIAP say "not purchased" and decrypt nothing. Installing and buying
// go to the store's own screens, whose answers come back through the activity's onActivityResult.
package mm.technomation.dinga;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class DRM {
    public static final String STORE_PACKAGE = "mm.technomation.dinga";

    private final String appId;
    private final ArrayList<String> iapItems = new ArrayList<>();

    public DRM(String publicKey, String appId, Activity activity) {
        this.appId = appId;
    }

    public boolean isDingaInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean askDingaStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + STORE_PACKAGE)));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("DRM", "No screen installs the store: " + e);
            return false;
        }
    }

    public void AddIAP(String itemId) {
        iapItems.add(itemId);
    }

    public boolean Arm() throws AuthenticationException {
        return false;
    }

    public boolean ArmIAP(String itemId) throws AuthenticationException {
        return false;
    }

    public void Purchase(Activity activity, int requestCode) {
        activity.startActivityForResult(purchaseIntent(getPayload(requestCode)), requestCode);
    }

    public void PurchaseIAP(Activity activity, String itemId, int requestCode) {
        activity.startActivityForResult(purchaseIntent(getPayloadIAP(itemId, requestCode)).putExtra("item", itemId), requestCode);
    }

    private Intent purchaseIntent(String payload) {
        return new Intent(STORE_PACKAGE + ".PURCHASE").setPackage(STORE_PACKAGE)
                .putExtra("appId", appId).putExtra("payload", payload);
    }

    public String getPayload(int random) {
        return appId + ":" + random;
    }

    public String getPayloadIAP(String itemId, int random) {
        return appId + ":" + itemId + ":" + random;
    }

    public String Decrypt(String text) {
        return "";
    }

    public String DecryptIAP(String itemId, String text) {
        return "";
    }

    public static class AuthenticationException extends Exception {
    }
}
