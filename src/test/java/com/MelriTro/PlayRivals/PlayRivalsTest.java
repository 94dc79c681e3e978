package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zensara.sdk.model.PayResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayRivalsTest {

    ActivityController<PlayRivalsActivity> controller;
    PlayRivalsActivity activity;
    PlayRivals plugin;

    @Before
    public void launch() {
        // GetLaunchedURL later returns this intent's URI. The controller is kept so that tests can
        // deliver new intents to the running activity.
        controller = Robolectric.buildActivity(PlayRivalsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("playrivals://launch"))).setup();
        activity = controller.get();
        plugin = new PlayRivals();
    }

    static List<String> unity() {
        // Returns, in log order, the message of every Unity-tagged log line. Robolectric resets
        // the log between tests, so each test starts from an empty list.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    Intent started() {
        // Each call removes one intent from the shadow's queue of started activities and gives
        // null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    void grant(String permission) {
        // Grants the permission to the application, where the plug-in's permission checks read it.
        shadowOf(activity.getApplication()).grantPermissions(permission);
    }

    @Test
    public void smsOut() {
        // Without a number the URI is a bare sms: and the text goes in the sms_body extra; with a
        // number, the number follows sms:.
        plugin.SendSMS("hi");
        Intent intent = started();
        assertEquals(Uri.parse("sms:"), intent.getData());
        assertEquals("hi", intent.getStringExtra("sms_body"));
        plugin.SendSMS("+95912345678", "hello");
        assertEquals(Uri.parse("sms:+95912345678"), started().getData());

        // A direct send goes through SmsManager and reports SMSSent true, while an empty number
        // reports false. Both messages arrive in call order.
        plugin.SendSMSDirect("+95912345678", "direct");
        assertEquals("direct", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        plugin.SendSMSDirect("", "nowhere");
        assertEquals(List.of("PlayRivalsManager.SMSSent: true", "PlayRivalsManager.SMSSent: false"), unity());
    }

    // An SMS-DELIVER pdu: from +31641600986, "Hello World!".
    static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8329BFD065DDF72363904";

    @Test
    public void receivedSmsReachesTheGameWithTheSenderId() {
        // Initialise's first argument is the id appended to each SMSReceived message.
        // StartSMSService works by enabling the SMSReceiver component.
        PlayRivals.instance().Initialise("rivals", "Play Rivals");
        PlayRivals.instance().StartSMSService();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, SMSReceiver.class)));

        // The PDU goes in as raw bytes with the 3gpp format, as in the platform's SMS_RECEIVED
        // broadcast. Idling the main looper runs the receiver before the check.
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {HexFormat.of().parseHex(PDU)})
                .putExtra("format", "3gpp"));
        shadowOf(activity.getMainLooper()).idle();
        // The message carries the sender, the body and the id from Initialise, separated by
        // commas.
        assertEquals(List.of("PlayRivalsManager.SMSReceived: +31641600986,Hello World!,rivals"), unity());

        // Stopping the service means disabling the receiver component again.
        plugin.StopSMSService();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, SMSReceiver.class)));
    }

    @Test
    public void callPhoneDialsOnDualSimAndCallsOtherwise() {
        // Without CALL_PHONE nothing is started. Once it is granted, a phone with two or more
        // slots gets ACTION_DIAL and a single-slot phone gets ACTION_CALL, both with a tel: URI.
        plugin.CallPhone("123");
        assertNull(started());

        grant(Manifest.permission.CALL_PHONE);
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneCount(2);
        plugin.CallPhone("123");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());

        shadowOf(telephony).setPhoneCount(1);
        plugin.CallPhone("456");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:456"), call.getData());
    }

    @Test
    public void composeEmailAndAppSettings() {
        // The address becomes a mailto: URI, and the subject travels in an extra named subject.
        plugin.ComposeEmail("rivals@example.com", "Hi");
        Intent mail = started();
        assertEquals(Uri.parse("mailto:rivals@example.com"), mail.getData());
        assertEquals("Hi", mail.getStringExtra("subject"));

        plugin.GotoAppSettings();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI names the app's own package, the same value that GetCurAppBundleID
        // returns in otherApps.
        assertEquals(Uri.parse("package:com.dorsarix.mp"), settings.getData());
    }

    @Test
    public void launchedAndResumedUrls() {
        // Each later intent is reported through ResumedURLScheme. An intent with no data still
        // sends a message, with empty text after the colon.
        assertEquals("playrivals://launch", plugin.GetLaunchedURL());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("playrivals://resume")));
        controller.newIntent(new Intent());
        assertEquals(List.of("PlayRivalsManager.ResumedURLScheme: playrivals://resume",
                "PlayRivalsManager.ResumedURLScheme: "), unity());
    }

    @Test
    public void otherApps() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "3.2";
        // An installed package's version name and code come from PackageManager. A missing package
        // falls back to 1.0 and 1, and each of those two calls reports AppVersionFailed: false,
        // which is why two such messages are expected.
        other.setLongVersionCode(32);
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(plugin.IsAppInstalled("com.example.other"));
        assertEquals("3.2", plugin.GetCurAppVersion("com.example.other"));
        // The version code is compared as a floating-point value with a zero delta.
        assertEquals(32, plugin.GetCurAppVersionCode("com.example.other"), 0);
        assertEquals("com.dorsarix.mp", plugin.GetCurAppBundleID());

        // Launching the app's own package starts its launch activity, PlayRivalsActivity, and
        // reports ApplicationLaunched true; the missing package below reports false.
        plugin.LaunchApplication("com.dorsarix.mp");
        assertEquals(new ComponentName(activity, PlayRivalsActivity.class), started().getComponent());

        assertFalse(plugin.IsAppInstalled("com.example.missing"));
        assertEquals("1.0", plugin.GetCurAppVersion("com.example.missing"));
        assertEquals(1, plugin.GetCurAppVersionCode("com.example.missing"), 0);
        plugin.LaunchApplication("com.example.missing");
        assertEquals(List.of("PlayRivalsManager.ApplicationLaunched: true", "PlayRivalsManager.AppVersionFailed: false",
                "PlayRivalsManager.AppVersionFailed: false", "PlayRivalsManager.ApplicationLaunched: false"), unity());
    }

    @Test
    public void deviceAndSimNeedReadPhoneState() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number("+95911111111");
        shadowOf(telephony).setSimCountryIso("mm");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // Without READ_PHONE_STATE, the phone number and SIM country come back as empty strings,
        // without throwing.
        assertEquals("", plugin.GetPhoneNum());
        assertEquals("", plugin.GetSimCountryISO());

        grant(Manifest.permission.READ_PHONE_STATE);
        assertEquals("+95911111111", plugin.GetPhoneNum());
        assertEquals("mm", plugin.GetSimCountryISO());
        // PHONE_TYPE_GSM is reported as the text GSM.
        assertEquals("GSM", plugin.GetPhoneType());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // GetDeviceID returns the Settings.Secure ANDROID_ID value.
        assertEquals("device-1", plugin.GetDeviceID());
    }

    @Test
    public void googleAdIdComesFromTheAdvertisingIdClient() throws Exception {
        // The ad id is fetched off the test thread, so the test polls up to 500 times at 10 ms
        // each, about five seconds, before comparing it with the client's id.
        for (int i = 0; i < 500 && PlayRivals.instance().GetGoogleAdId() == null; i++)
            Thread.sleep(10);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), PlayRivals.instance().GetGoogleAdId());
    }

    @Test
    public void permissions() {
        String sms = Manifest.permission.SEND_SMS, phone = Manifest.permission.CALL_PHONE;
        // GetPermissionStatus gives 0 when granted, 1 when denied with a rationale to show, and 2
        // when denied otherwise. Traced below: denied gives 2, setting the rationale gives 1, and
        // granting gives 0.
        assertEquals(PackageManager.PERMISSION_DENIED, plugin.CheckSelfPermission(sms));
        assertEquals(2, plugin.GetPermissionStatus(sms));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(sms, true);
        assertTrue(plugin.ShouldShowRequestPermissionRationale(sms));
        assertEquals(1, plugin.GetPermissionStatus(sms));
        grant(sms);
        assertEquals(0, plugin.GetPermissionStatus(sms));

        // RequestPermissions takes a comma-separated list and requests all of its entries with
        // code 999. The result reaches the game as one message: one JSON object per permission
        // with its raw status, joined by |.
        plugin.RequestPermissions(sms + "," + phone);
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(sms, phone), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        activity.onRequestPermissionsResult(999, new String[] {sms, phone}, new int[] {0, -1});
        assertEquals(List.of("PlayRivalsManager.AndroidPermissionCallback: {\"Permission\":\"" + sms + "\",\"RawStatus\":0}|"
                + "{\"Permission\":\"" + phone + "\",\"RawStatus\":-1}"), unity());
    }

    @Test
    public void rootCheckReadsTheBuildTags() {
        // Build.TAGS is static final, so it is set by reflection. test-keys counts as rooted and
        // release-keys does not.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertTrue(plugin.isDeviceRooted());
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        assertFalse(plugin.isDeviceRooted());
    }

    @Test
    public void codaPayment() {
        // An empty API key stops PayWithCODA with a toast, and nothing is sent to the game.
        plugin.InitialiseCODAPayment("", "Sandbox", "Myanmar", "mmk", (short) 360, (short) 360);
        plugin.PayWithCODA("order-1", "Gems", "100 gems", 1500);
        assertEquals("CODA API key or environment is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), unity());

        plugin.InitialiseCODAPayment("key", "Sandbox", "Myanmar", "mmk", (short) 360, (short) 360);
        // With a key, the payment SDK answers at once through handleClose with an unpaid result,
        // which is reported as CODATransactionFailed with its description. A result code of 0
        // counts as success whether it comes through handleResult or handleClose. For example,
        // msisdn 0912, total 1500 and id 42 give the charge sentence, then 1500.0, then 42. The
        // declined result, whose description is empty, reports its header.
        plugin.PayWithCODA("order-1", "Gems", "100 gems", 1500);
        PayResult paid = new PayResult((short) 0, "OK", "", "0912", 1500, 42);
        activity.handleResult(paid);
        activity.handleClose(paid);
        activity.handleResult(new PayResult((short) -1, "Declined", "", null, 0, 0));
        String succeed = "PlayRivalsManager.CODATransactionSucceed: Success! 0912 has been charged 1500.0.,1500.0,42";
        assertEquals(List.of("PlayRivalsManager.CODATransactionFailed: Nothing was paid: this build has no payment service",
                succeed, succeed, "PlayRivalsManager.CODATransactionFailed: Declined"), unity());
    }

    @Test
    public void toast() {
        plugin.ShowToast("Saved", Toast.LENGTH_LONG);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localNotificationShowsWhenTheAlarmFires() {
        // The icon name is resolved as a resource name, so a package-qualified name reaches the
        // platform's own star_on drawable.
        plugin.SetCustomIconResourceNamme("android:drawable/star_on");
        // The alarm is set 60 seconds ahead. The check allows one second of slack for the time
        // spent before the call.
        plugin.ScheduleLocalNotification(activity, "Rivals", "Your turn", 60);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 59000);
        // Firing the alarm sends its broadcast, and idling the looper runs the receiver that posts
        // the notification.
        alarms.fireAlarm(alarm);
        shadowOf(activity.getMainLooper()).idle();

        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Rivals", shadowOf(notification).getContentTitle());
        assertEquals("Your turn", shadowOf(notification).getContentText());
        assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
        assertEquals(new ComponentName(activity, PlayRivalsActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void showDashboardStartsTheGivenIntent() {
        // The first argument becomes the intent's action and the second its data URI.
        plugin.ShowDashboard("com.example.DASHBOARD", "rivals://dashboard/7");
        Intent intent = started();
        assertEquals("com.example.DASHBOARD", intent.getAction());
        assertEquals(Uri.parse("rivals://dashboard/7"), intent.getData());
    }
}
