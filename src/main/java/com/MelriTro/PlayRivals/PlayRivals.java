/*
 * Exposes Android device, telephony, messaging, permission and payment features to Unity scripts
 * through one lazily created shared object obtained from instance(). Results either come back as
 * return values or are sent later with UnityPlayer.UnitySendMessage to a scene object named
 * PlayRivalsManager. On that object, method names such as SMSSent, ApplicationLaunched and
 * AppVersionFailed form the contract with the Unity side. Static fields hold settings that other
 * code reads: SMSReceiver reads SenderID, and PayWithCODA reads the values stored by
 * InitialiseCODAPayment, so that initialiser must run before paying. Every method, and the
 * constructor itself, goes through UnityPlayer.currentActivity, so calls need a running Unity
 * activity.
 */
package com.MelriTro.PlayRivals;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zensara.sdk.CodaSDK;
import com.zensara.sdk.model.ItemInfo;
import com.zensara.sdk.model.PayInfo;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayRivals {

    /**
     * Sender ID set by Initialise. SMSReceiver appends it to every received-message payload it
     * sends to Unity, so it holds the literal default until Initialise replaces it.
     */
    public static String SenderID = "app_id";
    public static String appTitle = "app_title";
    public static SMSReceiver smsReceiver;
    public static Intent intentSMSService;

    private static PlayRivals _instance;
    private TelephonyManager telephonyManager;

    /**
     * Payment settings copied in by InitialiseCODAPayment. The key starts empty, which makes
     * PayWithCODA refuse to pay and show a toast until the key is set.
     */
    public static String codaAPIKey = "", codaEnvironment = "Sandbox", codaSelectedCountry = "Myanmar", codaCurrency = "mmk";
    public static short codaCountryCode = 360, codaCurrencyCode = 360;

    /**
     * Resource names copied into the extras of every notification scheduled afterwards; both stay
     * empty until the setters below are called.
     */
    public static String customIconResourceName = "", customSoundResourceName = "";
    /**
     * Incremented once per scheduled notification to give each alarm its own extra id and
     * PendingIntent request code. It is static and not persisted, so it starts again from zero in
     * a new process.
     */
    private static int notificationId;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards. The
     * constructor reads UnityPlayer.currentActivity, so the first call must come after the Unity
     * activity exists.
     */
    public static PlayRivals instance()
    {
        if (_instance == null)
            _instance = new PlayRivals();
        return _instance;
    }

    public PlayRivals()
    {
        Log.w("PlayRivals", "PlayRivals constructor running.  Creating Handler.  Current thread: " + Thread.currentThread().getName());

        // Cached for the phone-number, IMEI, SIM, country, roaming and phone-type getters below.
        telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Schedules one alarm that later broadcasts to LocalNotificationReceiver with title, text,
     * icon and sound extras. _timeFromNow is in seconds: 90 gives currentTimeMillis() + 90000 ms,
     * and RTC_WAKEUP wakes the device at that wall-clock time.
     */
    public void ScheduleLocalNotification(Activity act, String _title, String _text, int _timeFromNow)
    {
        Intent intent = new Intent(act, LocalNotificationReceiver.class);
        // Pre-increment, so the first notification gets id 1; the same value is reused as the
        // request code below.
        intent.putExtra("id", ++notificationId);
        intent.putExtra("title", _title);
        intent.putExtra("text", _text);
        intent.putExtra("icon", customIconResourceName);
        intent.putExtra("sound", customSoundResourceName);
        // A distinct request code per notification keeps earlier pending alarms in place.
        // FLAG_UPDATE_CURRENT only rewrites extras when a code repeats, for example after the
        // counter restarts with a new process.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        // The long literal makes the multiplication long, so large second counts do not overflow
        // int before the addition.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _timeFromNow * 1000L, pendingIntent);
    }

    public void SetCustomSoundResourceNamme(String resourceName)
    {
        // Only alarms scheduled after this call pick up the new name; already scheduled ones keep
        // the value stored in their intent.
        customSoundResourceName = resourceName;
    }

    public void SetCustomIconResourceNamme(String resourceName)
    {
        customIconResourceName = resourceName;
    }

    public void Initialise(String _SenderID,String _AppTitle){
        Log.w("PlayRivals", "Initialising Sender ID : " + _SenderID);
        SenderID = _SenderID;
        appTitle = _AppTitle;

        // Fetches the TelephonyManager again if the constructor did not get one.
        if(telephonyManager == null)
            telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    //CODA SDK Methods
    public void InitialiseCODAPayment(String api_key, String env, String selectedCountry, String currency, short countryCode, short currencyCode)
    {
        // Only stores the values; nothing is checked or sent until PayWithCODA runs.
        codaAPIKey = api_key;
        codaEnvironment = env;
        codaSelectedCountry = selectedCountry;
        codaCurrency = currency;
        codaCountryCode = countryCode;
        codaCurrencyCode = currencyCode;

        Log.w("coda_payment", "InitialiseCODAPayment - " + "Environment : " + env);
    }

    public void PayWithCODA(String orderId, String serviceName, String serviceDesc, double totalPrice)
    {
        // Both the key and the environment must be non-empty; otherwise the else branch shows a
        // toast and no payment starts.
        if(!"".equals(codaAPIKey) && !"".equals(codaEnvironment))
        {
            Log.w("coda_payment", "Paying with CODA - Environment : " + codaEnvironment);


            HashMap<String, String> extra = new HashMap<>();
            extra.put("need_mno_id", "Yes");

            ArrayList<ItemInfo> items= new ArrayList<ItemInfo>();
            // The whole order is one ItemInfo carrying the caller's full price.
            items.add(new ItemInfo(serviceName,serviceDesc,totalPrice,(short)0));



            // PlayRivalsActivity, passed here, implements the SDK's PaymentResultHandler, and its
            // handleResult and handleClose report the outcome to Unity.
            CodaSDK.getInstance(UnityPlayer.currentActivity, PlayRivalsActivity.class)
                    .pay(new PayInfo(
                            codaAPIKey,
                            orderId,		//order ID
                            codaCountryCode,
                            codaCurrencyCode,
                            codaEnvironment,
                            items,	//item list
                            extra
                    ));

        }
        else {

            ShowToast("CODA API key or environment is empty", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns the data URI of the intent that started the current activity, or "" when it has
     * none. URIs delivered later through onNewIntent are reported by PlayRivalsActivity instead.
     */
    public String GetLaunchedURL()
    {
        Intent in = UnityPlayer.currentActivity.getIntent();
        Uri data = in.getData();
        if ( data == null )
            return "";
        Log.w("PlayRivalsManager", "GetLaunchedURL : " + data.toString());
        return data.toString();
    }

    public void CallPhone(String phone_number){

        try{
            // CALL_PHONE is checked at call time; without it the method only logs a warning.
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(UnityPlayer.currentActivity);

                String imsiSIM1 = telephonyInfo.getImsiSIM1();
                String imsiSIM2 = telephonyInfo.getImsiSIM2();

                boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
                boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

                boolean isDualSIM = telephonyInfo.isDualSIM();

                // On dual-SIM devices the dialer opens with the number filled in so the user picks
                // the SIM; otherwise ACTION_CALL places the call at once.
                if(isDualSIM)
                {
                    //Go to dialer activity
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    UnityPlayer.currentActivity.startActivity(intent);
                }
                else{
                    //Call out without further action
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    UnityPlayer.currentActivity.startActivity(intent);
                }

            } else {
                Log.w("PlayRivals", "You need to provide CALL_PHONE permission");
            }

        }catch (Exception ex){
            // Any exception, for example no activity that handles the intent, is logged and
            // swallowed.
            Log.w("PlayRivals", "Calling a Phone Number Failed : " + ex.toString());

        }


    }

    public void StartSMSService(){

        // Enables the SMSReceiver component so incoming SMS broadcasts reach it. DONT_KILL_APP
        // keeps the process alive through the change, and the component state persists across
        // restarts until StopSMSService.
        UnityPlayer.currentActivity.getPackageManager().setComponentEnabledSetting(new ComponentName(UnityPlayer.currentActivity, SMSReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void StopSMSService(){

        UnityPlayer.currentActivity.getPackageManager().setComponentEnabledSetting(new ComponentName(UnityPlayer.currentActivity, SMSReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void SendSMS(String message){

        try{

            // Opens the messaging app with the body filled in and no recipient; the user still has
            // to send. A failure to start is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            intent.putExtra("sms_body", message);
            UnityPlayer.currentActivity.startActivity(intent);
        }
        catch (Exception ex){

            Log.w("JoyMart Store", "Opening SMS Box Failed : " + ex.toString());
        }
    }

    public void SendSMS(String phone_number,String message){

        try{

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Same as the overload above, but with the recipient filled in from phone_number.
            intent.setData(Uri.parse("sms:"+ phone_number));
            intent.putExtra("sms_body", message);
            UnityPlayer.currentActivity.startActivity(intent);
        }
        catch (Exception ex){

            Log.w("JoyMart Store", "Opening SMS Box Failed : " + ex.toString());
        }
    }

    public void SendSMSDirect(String destinationAddress, String text) {
        try {

            // Sends at once with no user step. No sent or delivery intent is passed, so "true"
            // only means the call returned without throwing; a thrown exception is shown as a
            // toast and reported as "false".
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(destinationAddress, null, text, null, null);
            Toast.makeText(UnityPlayer.currentActivity, "Message Sent", Toast.LENGTH_LONG).show();

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "SMSSent", "true");

        } catch (Exception ex) {
            Toast.makeText(UnityPlayer.currentActivity, String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();

            ex.printStackTrace();

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "SMSSent", "false");

        }
    }

    public void ComposeEmail(String email, String subject)
    {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens a mail app addressed to email, passing the subject as the "subject" extra.
            intent.setData(Uri.parse("mailto:"+ email));
            intent.putExtra("subject", subject);
            UnityPlayer.currentActivity.startActivity(intent);
        }
        catch (Exception ex){

            Log.w("JoyMart Store", "Composing email Failed : " + ex.toString());
        }
    }

    public boolean IsAppInstalled(String package_name)
    {
        if(package_name == "")
            return false;

        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        try {
            // A package the PackageManager knows returns true; NameNotFoundException maps to
            // false.
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    public void LaunchApplication(String package_name)
    {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage(package_name);
            if(intent == null)
            {
                // A null launch intent (package absent or without a launcher activity) is turned
                // into NameNotFoundException, so both cases report "false" to ApplicationLaunched.
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory("android.intent.category.LAUNCHER");
            UnityPlayer.currentActivity.startActivity(intent);
            UnityPlayer.UnitySendMessage("PlayRivalsManager", "ApplicationLaunched", "true");

        } catch (PackageManager.NameNotFoundException e) {

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "ApplicationLaunched", "false");

        }
    }

    public String GetCurAppVersion(String app_bundle_id)
    {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        try {

            PackageInfo info = pm.getPackageInfo(app_bundle_id, PackageManager.GET_ACTIVITIES);

            // Returns the versionName of the named package. If the package is not found it
            // notifies AppVersionFailed and returns "1.0".
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "AppVersionFailed", "false");
            return "1.0";
        }
    }

    public String GetSoftwareVersion(){

        // Always returns this fixed value.
        return "1.0";
    }

    public String GetTestAppVersion(String app_bundle_id)
    {
        // Ignores app_bundle_id and always returns this fixed value.
        return "2.1";
    }

    public double GetCurAppVersionCode(String app_bundle_id)
    {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

        try {

            PackageInfo info = pm.getPackageInfo(app_bundle_id, PackageManager.GET_ACTIVITIES);
            

            // The int versionCode is widened to double. If the package is not found it notifies
            // AppVersionFailed and returns 1.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "AppVersionFailed", "false");
            return 1;
        }
    }

    public String GetCurAppBundleID()
    {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public String GetDeviceID()
    {
        // Returns the Settings.Secure ANDROID_ID, which needs no runtime permission.
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String GetGoogleAdId(){

        // Returns the value cached by the activity's background lookup, which stays null until
        // that lookup succeeds.
        return PlayRivalsActivity.getGoogleAdId();
    }

    public String GetPhoneNum(){
        String phoneNum ;
        // This getter and the next four share one pattern: when READ_PHONE_STATE is not granted
        // they log a warning and return "" instead of querying the TelephonyManager.
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        {
            phoneNum = telephonyManager.getLine1Number();
        }
        else
        {
            phoneNum  = "";
            Log.w("PlayRivals", "READ_PHONE_STATE permission doesn't allowed.");
        }
        return phoneNum;
    }
    public String GetIMEI(){
        String IMEI;
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        {
            IMEI = telephonyManager.getDeviceId();
        }
        else
        {
            IMEI  = "";
            Log.w("PlayRivals", "READ_PHONE_STATE permission doesn't allowed.");
        }
        return IMEI;
    }

    public String GetSimSerial(){
        String SIMSerial = "";
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        {
            SIMSerial= telephonyManager.getSimSerialNumber();
        }
        else{
            SIMSerial  = "";
            Log.w("PlayRivals", "READ_PHONE_STATE permission didn't allowed.");

        }
        return SIMSerial;
    }

    public String GetNetworkCountryISO(){
        String CountryISO = "";
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        {
            CountryISO = telephonyManager.getNetworkCountryIso();
        }
        else{
            CountryISO  = "";
            Log.w("PlayRivals", "READ_PHONE_STATE permission didn't allowed.");

        }
        return CountryISO;
    }
    public String GetSimCountryISO(){
        //get CountryISO
        String CountryISO = "";
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        {
            Log.w("PlayRivals", "Sim Country ISO : " + telephonyManager.getNetworkCountryIso());

            CountryISO = telephonyManager.getSimCountryIso();
        }
        else{
            CountryISO  = "";
            Log.w("PlayRivals", "READ_PHONE_STATE permission doesn't allowed.");

        }
        return CountryISO;
    }

    public boolean IsRoaming(){
        // Unlike the getters above, this checks no permission before reading the TelephonyManager.
        return telephonyManager.isNetworkRoaming();

    }

    public String GetPhoneType(){
        int phoneType = telephonyManager.getPhoneType();
        String phoneTypeStr = "";
        // Maps the phone type to text; any other value, such as SIP, leaves the result "".
        switch (phoneType)
        {
            case TelephonyManager.PHONE_TYPE_NONE:
                phoneTypeStr = "NONE";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneTypeStr = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneTypeStr = "CDMA";
                break;
        }
        Log.w("PlayRivals", phoneTypeStr);
        return  phoneTypeStr;
    }




    public int CheckSelfPermission(String permission)
    {
        // Returns the raw constant: 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
    }

    public boolean ShouldShowRequestPermissionRationale(String permission)
    {

        return ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
    }

    // 0 = granted, 1 = denied and a rationale should be shown, 2 = otherwise
    public int GetPermissionStatus(String permission)
    {
        int check = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
        if ( check == PackageManager.PERMISSION_GRANTED )
            return 0;

        if ( ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission) )
            return 1;
        // Covers both "never asked" and "denied with don't ask again", since the rationale check
        // is false in both cases.
        return 2;
    }

    public int RequestPermissions(String permissions)
    {
        // Splits comma-separated names, so "a,b" becomes two entries; nothing is trimmed, so
        // spaces stay part of the names.
        String[] list = permissions.split(",");
        // Request code 999 is what PlayRivalsActivity.onRequestPermissionsResult matches. Results
        // arrive later through AndroidPermissionCallback, and the returned 0 carries no
        // information.
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, list, 999);
        return 0;
    }

    public int RequestPermission(String permission)
    {
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[] {permission}, 999);
        return 0;
    }

    public void ShowToast(final String message, final int length_type)
    {
        // Posts to the UI thread so callers on Unity's thread can show a toast.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                Toast.makeText(UnityPlayer.currentActivity, message, length_type).show();
            }
        });
    }

    public void ShowDashboard(String ActionName, String Data)
    {
        try{
            // Builds an intent only from the caller's action string and data URI; failures such as
            // no matching activity are logged.
            Intent intent = new Intent();
            intent.setAction(ActionName);
            intent.setData(Uri.parse(Data));
            UnityPlayer.currentActivity.startActivity(intent);
        }
        catch (Exception ex){

            Log.w("PlayRivals", "Showing dashboard Failed : " + ex.toString());
        }
    }

    public void GotoAppSettings()
    {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings screen at this app's own package name.
        Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
        intent.setData(uri);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public boolean isDeviceRooted() {
        // Short-circuits, so the file checks and the process spawn only run when the earlier
        // checks find nothing.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    // Rooted device test method 1, by looking at the build tags
    private boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    // Rooted device test method 2, by checking common su binary and Superuser.apk paths
    private boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

        for (String path : paths) {
            // Any single existing path counts as rooted.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    // Rooted device test method 3, by running "which su"
    private boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any output line from which means su was found. Any failure, including a missing
            // which binary, returns false, and the process is destroyed in finally either way.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }


}
