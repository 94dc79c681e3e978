/*
 * Bridges Unity scripts to a DRM object for a store, through one lazily created shared instance.
 * InitialiseDRM must run first. Until then, every DRM-dependent method sends "FAILED" to the
 * OnDRMInitialised handler of the Unity object "DingaStoreManager" and returns early with false,
 * an empty string or nothing. Results go back to Unity either as return values or as
 * UnitySendMessage calls to that same object. The purchase checks treat a DRM exception as the
 * success path.
 */
package com.MelriTro.PlayRivals;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import mm.technomation.dinga.DRM;
import mm.technomation.utilities.mmtext;

public class DingaStorePlugin {

	/**
	 * Created on the first instance() call; every later call returns this same object.
	 */
	private static DingaStorePlugin _instance;
	/**
	 * Only InitialiseDRM changes this flag, and it gates every Log.w call in the class.
	 */
	private boolean bDebug = false;
	
	/**
	 * Null until InitialiseDRM assigns it; each method that uses it checks for null first.
	 */
	private DRM drm;
	
	public static DingaStorePlugin instance() 
	{
		if( _instance == null )
		{
			_instance = new DingaStorePlugin();
		}
		return _instance;
	}
	
	public DingaStorePlugin()
	{
		if( bDebug )
			Log.w("Dinga Store", "Dinga Store plugin is running.  Creating Handler.  Current thread: " + Thread.currentThread().getName() );	
		
	}
	
	
	/**
	 * Echoes its input so Unity can test the bridge: "hi" returns "Successful : hi".
	 */
	public String TestCall(String message )
	{
		if( bDebug )
			Log.w("Dinga Store", "Making a test call.");
		return "Successful : " + message;
	}
	
	public String ProcessText(String text )
	{
		if( bDebug )
			Log.w("Dinga Store", "Processing unicode texts.");
		
		return mmtext.processText(text, 1, false, false);
	}
	
	/**
	 * Uses Unity's current activity as the Toast context.
	 */
	public void ShowToast( String message )
	{
		Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each call overwrites the debug flag and replaces any existing DRM object with a new one
	 * built from the key, app id and current activity.
	 */
	public void InitialiseDRM( String Publickey, String appId , boolean mbDebug )
	{
		bDebug = mbDebug;
		
		if( bDebug )
			Log.w("Dinga Store", "Initialising DRM " + appId + " : " + Publickey );
		
		drm = new DRM( Publickey , appId, UnityPlayer.currentActivity);
		
		if( drm != null )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "SUCCESSFUL");
		}
	}
	
	/**
	 * When uninitialised, the caller gets false as the return value and Unity also gets a FAILED
	 * message.
	 */
	public boolean IsDingaInstalled()
	{
		if ( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return false;
		}
		
		boolean res = drm.isDingaInstalled(UnityPlayer.currentActivity);
		if( bDebug )
			Log.w("Dinga Store", "Calling IsDingaInstalleed : "  + res );
		return res;
	}
	
	/**
	 * Only checks that a DRM object exists; it does not query the DRM itself.
	 */
	public boolean IsDingaInitialised()
	{
		if( bDebug )
			Log.w("Dinga Store", "Calling IsDingaInitialised");
		return drm != null;
	}
	
	public void LaunchDingaStoreInstaller()
	{
		// The work is posted to the UI thread, so this method returns before the null check and
		// askDingaStore run; the result res is only logged.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if ( null == drm )
				{
					UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
					return;
				}					
				if( bDebug )
					Log.w("Dinga Store", "Trying to launch dinga store installer.");
				
				boolean res = drm.askDingaStore(UnityPlayer.currentActivity);
				{
					if( bDebug )
						Log.w("Dinga Store", "Calling Launch DingaStoreInstaller : "  + res );
				}
			}
		});
	}		
	
	public void AddIAP(String identifier)
	{
		if( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return;
		}
		
		if( bDebug )
			Log.w("Dinga Store", "Adding IAP Item " + identifier );
		// Any exception from AddIAP is swallowed and shows up only in the debug log.
		try{
			drm.AddIAP(identifier);
		}
		catch( Exception e )
		{
			if( bDebug )
				Log.w("Dinga Store", "Adding IAP Item failed.. Did you initialise the DRM?" + identifier );			
		}
	}
	
	public void IsIAPPurchased(String itemid)
	{
		if( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return;
		}
		
		if( bDebug )
			Log.w("Dinga Store", "Calling Is IAP Purchased " + itemid );
		try {
		    // A false return sends "FAILED,<itemid>", for example "FAILED,coins100"; the Unity
		    // side must split on the comma to recover the item id.
		    boolean b = drm.ArmIAP(itemid);
		    if( b != true )
		    {
				UnityPlayer.UnitySendMessage("DingaStoreManager", "OnCheckIapPurchased" , "FAILED," + itemid );		 
		    }
		} catch (DRM.AuthenticationException authen) {
		    // The DRM reports a confirmed purchase by throwing AuthenticationException
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnCheckIapPurchased" , "SUCCESSFUL," + itemid );
		}		
	}
	
	public void PurchaseIAP(String itemId, int requestCode)
	{
		if( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return;
		}
		
		if( bDebug )
		{
			Log.w("Unity", "Buying IAP item (" + itemId + ") with request Code : " + requestCode );		
			Log.w("Dinga Store", "Buying IAP item (" + itemId + ") with request Code : " + requestCode );
		}
		
		// requestCode is passed to the DRM unchanged; this method sends nothing back to Unity
		// itself.
		drm.PurchaseIAP( UnityPlayer.currentActivity, itemId, requestCode);		
	}
	
	public void IsAppPurchased()
	{
		if( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return;
		}
		
		try {
		    // Follows the same pattern as IsIAPPurchased but for the whole app, so the messages
		    // carry no item id.
		    boolean b = drm.Arm();
		    if( b != true )
		    {
				UnityPlayer.UnitySendMessage("DingaStoreManager", "OnCheckAppPurchased" , "FAILED" );
				if( bDebug )
					Log.w("Dinga Store", "Calling Is App Purchased : FAILED" );
		    }
		} catch (DRM.AuthenticationException authen) {
		    // The DRM reports a confirmed purchase by throwing AuthenticationException
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnCheckAppPurchased" , "SUCCESSFUL" );		 
			if( bDebug )
				Log.w("Dinga Store", "Calling Is App Purchased : SUCCESSFUL" );
		}		
	}
	
	public void PurchaseApp(int requestCode)
	{
		if( null == drm )
		{
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return;
		}
		
		if( bDebug )		
			Log.w("Dinga Store", "Calling Purchased app." );
		
		drm.Purchase(UnityPlayer.currentActivity, requestCode);
	}
	
	/**
	 * Returns an empty string when uninitialised; random is forwarded to the DRM unchanged.
	 */
	public String GetPayload( int random )
	{
		if( null == drm )
		{	
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return "";
		}
		else
			return drm.getPayload(random);
	}
	
	public String GetPayloadIAP(String itemid , int random )
	{
		if( null == drm )
		{	
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return "";
		}
		else
			return drm.getPayloadIAP( itemid, random);
	}

	/**
	 * Returns an empty string when uninitialised; otherwise the DRM alone does the decryption.
	 */
	public String Decrypt( String text )
	{
		if( null == drm )
		{	
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return "";
		}
		else
			return drm.Decrypt(text);
	}

	/**
	 * Per-item form of Decrypt; the item id is forwarded with the text.
	 */
	public String DecryptIAP(String itemid , String text )
	{
		if( null == drm )
		{	
			UnityPlayer.UnitySendMessage("DingaStoreManager", "OnDRMInitialised" , "FAILED");
			return "";
		}
		else
			return drm.DecryptIAP( itemid, text);
	}
	
	
	
}
