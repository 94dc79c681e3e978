/*
 * Robolectric tests for DingaStorePlugin, the bridge between the game and the store's licence
 * check. The messages the plugin sends to the game are read back from the Unity log tag through
 * PlayRivalsTest.unity(). Every store call must report FAILED until InitialiseDRM has run. Once
 * initialised, the DRM's refusals show up as FAILED purchase checks. Purchase results must arrive
 * through the onActivityResult of both activities.
 */
package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DingaStorePluginTest {

    PlayRivalsActivity activity;

    @Before
    public void launch() {
        // setup() drives the activity through create, start and resume before each test, and later
        // checks read the intents it started from its shadow.
        activity = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
    }

    @Test
    public void bridgeCheck() {
        // These checks only pin the fixed values that the bridge's test entry points return.
        assertEquals(92, TestPlugins.ReturnInt());
        assertEquals("Instance String", new TestPlugins().ReturnInstanceString());
        assertEquals("Static String again", TestAgain.ReturnString());
        assertEquals("Successful : hello", DingaStorePlugin.instance().TestCall("hello"));
    }

    @Test
    public void processTextGivesZawgyi() {
        // The expected text is compared code point by code point, so it can change only together
        // with ProcessText.
        assertEquals("\u103b\u1019\u1014\u1039\u1019\u102c", DingaStorePlugin.instance().ProcessText("\u1019\u103c\u1014\u103a\u1019\u102c"));
    }

    @Test
    public void toast() {
        DingaStorePlugin.instance().ShowToast("Bought");
        assertEquals("Bought", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyStoreCallFailsBeforeInitialiseDRM() {
        // Built with new rather than instance(), and never initialised.
        DingaStorePlugin store = new DingaStorePlugin();
        assertFalse(store.IsDingaInitialised());
        assertFalse(store.IsDingaInstalled());
        assertEquals("", store.GetPayload(5));
        assertEquals("", store.GetPayloadIAP("sword", 5));
        assertEquals("", store.Decrypt("x"));
        assertEquals("", store.DecryptIAP("sword", "x"));
        store.AddIAP("sword");
        store.IsAppPurchased();
        store.IsIAPPurchased("sword");
        store.PurchaseApp(7);
        store.PurchaseIAP("sword", 8);
        store.LaunchDingaStoreInstaller();
        // Between them, the twelve calls above must produce exactly eleven identical
        // OnDRMInitialised FAILED messages, and none of them may start an activity.
        assertEquals(Collections.nCopies(11, "DingaStoreManager.OnDRMInitialised: FAILED"), PlayRivalsTest.unity());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void licenceIsRefusedOnceInitialised() {
        DingaStorePlugin store = new DingaStorePlugin();
        // After InitialiseDRM, the DRM's Arm and ArmIAP refuse, so the purchase checks report
        // FAILED and Decrypt gives an empty string.
        store.InitialiseDRM("public-key", "rivals", false);
        assertTrue(store.IsDingaInitialised());
        assertFalse(store.IsDingaInstalled());
        store.AddIAP("sword");
        store.IsAppPurchased();
        store.IsIAPPurchased("sword");
        assertEquals("", store.Decrypt("x"));
        // AddIAP sends nothing; the IAP check's message carries the item id after a comma.
        assertEquals(List.of("DingaStoreManager.OnDRMInitialised: SUCCESSFUL", "DingaStoreManager.OnCheckAppPurchased: FAILED",
                "DingaStoreManager.OnCheckIapPurchased: FAILED,sword"), PlayRivalsTest.unity());

        store.LaunchDingaStoreInstaller();
        // Once initialised, LaunchDingaStoreInstaller starts a VIEW intent even though the store
        // package is not installed.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void purchaseResultsComeBackThroughBothActivities() {
        DingaStorePlugin store = new DingaStorePlugin();
        store.InitialiseDRM("public-key", "rivals", false);
        store.PurchaseApp(7);
        // The request code given to PurchaseApp becomes the startActivityForResult request code,
        // and receiveResult delivers the answer to the activity's onActivityResult. RESULT_OK with
        // code 7 gives SUCCESSFUL,7. A cancel with null data gives FAILED,Unknown error and does
        // not echo code 8.
        ShadowActivity.IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, app.requestCode);
        shadowOf(activity).receiveResult(app.intent, Activity.RESULT_OK, new Intent());
        store.PurchaseIAP("sword", 8);
        ShadowActivity.IntentForResult iap = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, iap.requestCode);
        shadowOf(activity).receiveResult(iap.intent, Activity.RESULT_CANCELED, null);

        // The proxy activity reports results the same way. Request code 9 was never started, yet
        // an OK result still reports SUCCESSFUL,9.
        PlayRivalsProxyActivity proxy = Robolectric.buildActivity(PlayRivalsProxyActivity.class).setup().get();
        proxy.onActivityResult(9, Activity.RESULT_OK, null);
        proxy.onActivityResult(9, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("DingaStoreManager.OnDRMInitialised: SUCCESSFUL", "DingaStoreManager.OnPurchased: SUCCESSFUL,7",
                "DingaStoreManager.OnPurchased: FAILED,Unknown error", "DingaStoreManager.OnPurchased: SUCCESSFUL,9",
                "DingaStoreManager.OnPurchased: FAILED,Unknown error"), PlayRivalsTest.unity());
    }
}
