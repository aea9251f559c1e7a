/*
 * Static bridge methods that open the app's store listing, load a TagManager container and report
 * its avatar_value, and return the build flavor. Each method that touches the activity goes
 * through UnityPlayerNativeActivity.s_self and posts its work to that activity's UI thread, so
 * that field must be set before any of them is called. GetExperimentLongValue sends avatar_value
 * to the Unity object MenuSceneController through SetExperimentData when the load result arrives.
 * ContainerLoadedCallback, registered on the holder, sends the value again whenever a container
 * becomes available, after registering one CustomMacroCallback for both the increment and mod
 * macros.
 */
package com.belberel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;
import com.belberel.belberel.BuildConfig;
import com.belberel.belberel.UnityPlayerNativeActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Unity3dUtil
{
	/**
	 * Used only by ShowRateUsPopupAmazon. The Google variant reads the package name from the
	 * running activity, so the two links differ if the installed id is not this value.
	 */
	static final String packageName = "com.belberel.belberel";
	
	 public static void ShowRateUsPopupAmazon()
	{
		Log.e("Belberel", "ShowRateUsPopup");
		UnityPlayerNativeActivity.s_self.runOnUiThread(new Runnable()
        {
            public void run()
            {
        		Intent goToAppstore = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+packageName));
        		// Needed because the intent is started from the application context, which is not
        		// an activity, and Android requires a new task in that case.
        		goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		UnityPlayerNativeActivity.s_self.getApplicationContext().startActivity(goToAppstore);
            }
        });
		
	}
	 
	  public static  void   ShowRateUsPopupGoogle() {
		  Log.e("Belberel", "ShowRateUsPopup");
		  UnityPlayerNativeActivity.s_self.runOnUiThread(new Runnable()
	        {
	            public void run()
	            {
		  
		  Uri uri = Uri.parse("market://details?id=" + UnityPlayerNativeActivity.s_self.getPackageName());
			  Log.i("Belberel", "Uri: " + uri.toString());
		  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		  goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  try {
		  UnityPlayerNativeActivity.s_self.startActivity(goToMarket);
		  } catch (ActivityNotFoundException e) {
			  Log.e("Belberel", "ActivityNotFoundException: " + e.toString());
			  UnityPlayerNativeActivity.s_self.startActivity(new Intent(Intent.ACTION_VIEW,  
					  Uri.parse("http://play.google.com/store/apps/details?id=" + UnityPlayerNativeActivity.s_self.getPackageName())));
		  }
	            }
		  });
	  }
	  /**
	   * On each availability event registerCallbacksForContainer sends avatar_value to
	   * MenuSceneController once.
	   */
	  private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
		    @Override
		    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
		      Container container = containerHolder.getContainer();
		      
		      registerCallbacksForContainer(container);
		    }
		    /**
		     * A fresh CustomMacroCallback is made on each call, so the increment counter restarts
		     * at 0 with every registration. getLong is sent as a decimal string, so 42 becomes
		     * "42".
		     */
		    public static void registerCallbacksForContainer(Container container) {
		    	CustomMacroCallback customMacroCallback = new CustomMacroCallback();
		    	container.registerFunctionCallMacroCallback("increment", customMacroCallback);
		    	container.registerFunctionCallMacroCallback("mod", customMacroCallback);
		    	UnityPlayer.UnitySendMessage("MenuSceneController", "SetExperimentData", container.getLong("avatar_value")+"");
		      }
		    
		  }

		  private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
		    /**
		     * Counts only this instance's increment calls. It starts at 0, so the pre-increment
		     * makes the first call return 1.
		     */
		    private int numCalls;

		    @Override
		    public Object getValue(String name, Map<String, Object> parameters) {
		      if ("increment".equals(name)) {
		        return ++numCalls;
		      } else if ("mod".equals(name)) {
		        // key1 must arrive as a Long and key2 as a numeric String, so key1 17 with key2
		        // "5" gives 17 % 5 = 2. Other types raise ClassCastException, a non-numeric key2
		        // raises NumberFormatException, and "0" raises ArithmeticException.
		        return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
		      } else {
		        throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
		      }
		    }
		  }
		  
		  
	    /**
	     * The work runs later on the UI thread and the value reaches Unity only through the
	     * callback, so nothing is returned to the caller.
	     */
	    public static void GetExperimentLongValue(String containerId, String variableName)
	    {
		  Log.e("Belberel", "GetExperimentLongValue");
		  UnityPlayerNativeActivity.s_self.runOnUiThread(new Runnable()
          {
              public void run()
              {
        		TagManager tagManager = TagManager.getInstance(
        				UnityPlayerNativeActivity.s_self.getApplicationContext());

        		// Prefers a saved or network copy of the container and falls back to the default
        		// bundled as a raw resource.
        		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(
        		"GTM-TNH7VK",
        		com.belberel.belberel.R.raw.tnh7vk);
        		 
        		// The onResult method is called once a container is available or the 2-second timeout occurs
        		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
        		    @Override
        		    public void onResult(ContainerHolder containerHolder) {
        		        // The listener lets later containers resend the value through
        		        // ContainerLoadedCallback. The send below covers the container held now,
        		        // even if it is the default one.
        		        ContainerHolderSingleton.setContainerHolder(containerHolder);
        		        containerHolder.getContainer();
        		        containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
        		        
        		        long avatarValue = containerHolder.getContainer().getLong("avatar_value");
        		        
        		        UnityPlayer.UnitySendMessage("MenuSceneController", "SetExperimentData", avatarValue+"");
        		    }
        		}, 2, TimeUnit.SECONDS);
              }
          });

	    }
	  
	 
	 
	 /**
	  * Logs and then returns the flavor fixed at build time, which is "play_store" with the shown
	  * BuildConfig.
	  */
	 public static String 
		GetFlavor()
		{
			Log.e("Belberel", "GetFlavor BuildConfig.FLAVOR: ");
			Log.e("Belberel", BuildConfig.FLAVOR);
			return BuildConfig.FLAVOR;
		}
	 
	 
}
