/*
 * Keeps process-wide SDK settings and shared state as public static fields: URL paths, property
 * keys, name strings, timeouts and two ranges of negative error codes. Most fields are not final,
 * so any code can reassign them and every reader sees the last write. The context and device
 * fields start at null, zero or false until other code assigns them.
 */
package com.zensara.sdk.util;

import android.content.Context;
import android.view.LayoutInflater;

public class Global {

    public static String BASE_URL = "https://droid.zensara.com/";
	/**
	 * URL_CHECKOUT is built once, when the class initialises, from the value BASE_URL has then;
	 * reassigning BASE_URL later leaves URL_CHECKOUT unchanged, so the two must be changed
	 * together.
	 */
	public static String URL_CHECKOUT = BASE_URL + "airtime/m/" + "/begin";
	/**
	 * Unlike URL_CHECKOUT, these final paths have no host part and begin with a slash.
	 */
	public static final String TERMS_CONDITIONS = "/airtime/m/terms-conditions"; 
	public static final String INPUT_MSISDN = "/airtime/m/input-msisdn"; 
	public static final String START_TXN = "/airtime/m/start-txn"; 
	
	public static String SENT = "SMS_SENT";
	public static String DELIVERED = "SMS_DELIVERED";
	public static String TAG = "CodaSDK";
	public static String TAG_ANDROID_JAVASCRIPT = "AndroidFunction";
	
	public static String TAG_PROPERTY_MERCHANT = "merchant";
	public static String TAG_PROPERTY_APIKEY = "apikey";
	public static String TAG_PROPERTY_CURRENCY = "currency";
	public static String TAG_PROPERTY_COUNTRY = "country";
	public static String TAG_PROPERTY_ENVIRONMENT = "environment";	
	public static int CONNECTION_TIMEOUT = 30000; // 30 sec
	/**
	 * Holds the same 30000 as CONNECTION_TIMEOUT but is a separate field, so changing one leaves
	 * the other as it is.
	 */
	public static int PENDING_TXN_CHEK_FREQUENCY = 30000;
	
	/**
	 * Each of these strings equals its own field name.
	 */
	public static String CodaSDK="CodaSDK";
	public static String DatabaseHandler="DatabaseHandler";
	public static String PendingTxn="PendingTxn";
	public static String CodaPay="CodaPay";
	public static String EncryptUtils="EncryptUtils";
	public static String HttpUtil="HttpUtil";
	public static String JSONUtil="JSONUtil";
	public static String PendingTxnReceiver="PendingTxnReceiver";
	public static String SMSManager="SMSManager";
	public static String SMSReceiver="SMSReceiver";
	public static String DeviceInfo="DeviceInfo";
	public static String FinitResult="FinitResult";
	public static String InitRequest="InitRequest";
	public static String InitResult="InitResult";
	public static String InquiryResult="InquiryResult";
	public static String ItemInfo="ItemInfo";
	public static String OTPResult="OTPResult";
	public static String PayInfo="PayInfo";
	public static String PayResult="PayResult";
	public static String ScreenSize="ScreenSize";
	public static String SMSInfo="SMSInfo";
	public static String CodaWeb="CodaWeb";
	public static String CodaWebInterface="CodaWebInterface";
	public static String ProcessCompleteTxn="ProcessCompleteTxn";
	public static String ProcessFinit="ProcessFinit";
	public static String ProcessOTP="ProcessOTP";
	public static String ProcessPay="ProcessPay";
	public static String ProcessPendingTxn="ProcessPendingTxn";
	public static String CustomRelativeLayout="CustomRelativeLayout";
	public static String DeviceInfoManager="DeviceInfoManager";
	public static String DialogUtil="DialogUtil";
	public static String NetworkUtil="NetworkUtil";
	public static String NotifyToCustomerUtil="NotifyToCustomerUtil";
	public static String NotifyToMerchantUtil="NotifyToMerchantUtil";
	public static String SMSUtil="SMSUtil";
	
	//LOG LEVEL - ON - TRUE / OFF - FALSE
	public static final boolean LOG = true;
	
	// Error code when any exception occur
	public static final  int ERROR_UNKNOWN = -1;
	/**
	 * The int codes fall by one per entry, from ERROR_UNKNOWN at -1 down to -15, so each is
	 * distinct.
	 */
	public static final  int ERROR_HOST_LOOKUP = -2;
	public static final  int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
	public static final  int ERROR_AUTHENTICATION = -4;
	public static final  int ERROR_PROXY_AUTHENTICATION = -5;
	public static final  int ERROR_CONNECT = -6;
	public static final  int ERROR_IO = -7;
	public static final  int ERROR_TIMEOUT = -8;
	public static final  int ERROR_REDIRECT_LOOP = -9;
	public static final  int ERROR_UNSUPPORTED_SCHEME = -10;
	public static final  int ERROR_FAILED_SSL_HANDSHAKE = -11;
	public static final  int ERROR_BAD_URL = -12;
	public static final  int ERROR_FILE = -13;
	public static final  int ERROR_FILE_NOT_FOUND = -14;
	public static final  int ERROR_TOO_MANY_REQUESTS = -15;
	
	/**
	 * One Context is shared by the whole process; it is null until assigned, and whatever is
	 * stored stays referenced while the class is loaded.
	 */
	public static Context context;
	/**
	 * Until filled, these fields hold Java defaults (null, 0, false), so an unset int cannot be
	 * told apart from a real zero.
	 */
	public static String OPERATOR_NAME;
	public static String OPERATOR_ID;
	public static int SOFTWARE_VERSION;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int PHONE_TYPE;
	public static int NETWORK_TYPE;
	public static String DEVICE_ID;
	public static String SUBSCRIBER_ID;
	public static String PHONE_NUMBER;
	public static boolean NETWORK_ROAMING;
	public static String SIM_COUNTRY_ISO;
	public static String SIM_OPERATOR;
	public static int SIM_STATE;
	public static String SERIAL_NUMBER;
	public static String DEVICE_TYPE;
	public static String SIM_OPERATOR_NAME;

	/**
	 * These short codes cover -21 to -26, apart from the int codes' -1 to -15 range, so no value
	 * is shared; -25 and -26 come after -21 to -24 in declaration order, not numeric order.
	 */
	public static final short ENCRYPTION_EXCEPTION = -24; 
	public static final short JSON_PARSER_EXCEPTION = -23;	
	public static final short UNKNOWN_HOST_EXCEPTION = -22;
	public static final short PHONE_NETWORK_DISABLED = -21;
	public static final short IO_EXCEPTION = -25;
	public static final short OTHER_EXCEPTION = -26;
	
	/**
	 * Starts as null, so any use must assign it first.
	 */
	public static LayoutInflater inflater = null;
}
