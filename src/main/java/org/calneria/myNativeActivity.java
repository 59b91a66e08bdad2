/*
 * Main activity that hosts the native game library and connects it to Android services. Static
 * methods give native code entry points for login, sharing, buying, product queries and exit, and
 * the native callbacks send results back. onCreate stores the singleton sActivity, sets up the
 * engine helper, OpenUDID and analytics, and starts billing setup. The listener fields then chain
 * setup, consumption of owned items, purchase and consumption, with IAB_setup_complete and mHelper
 * gating each step. Activity results and lifecycle events are forwarded to UiLifecycleHelper and
 * the billing helper.
 */
package org.calneria;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxHelper;

import org.calneria.billing.BillingHelper;
import org.calneria.billing.OnConsumeFinishedListener;
import org.calneria.billing.OnPurchaseFinishedListener;
import org.calneria.billing.PublicKeyParts;
import org.calneria.billing.Purchase;
import org.calneria.billing.QueryInventoryFinishedListener;

import tw.com.beltetia.libraries.Connection;

public class myNativeActivity extends NativeActivity {
	// Singleton
	static myNativeActivity sActivity = null;
	/**
	 * Set to this in onCreate. MyCardTransactionRunnable uses it as the context for its intent.
	 */
	Context mContext = null;
	
	/**
	 * Created at construction, before onCreate, like the listener fields below. Both branches of
	 * onLogin use it, so every session change reaches SessionStatusCallback.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback(this);
	private UiLifecycleHelper uiHelper;
	/**
	 * False until SetupFinishedListener reports success. onBuy and onQueryProducts return early
	 * while it is false.
	 */
	boolean IAB_setup_complete;
	/**
	 * Created in onCreate and set to null in onDestroy after dispose. Each billing listener checks
	 * it for null first, so callbacks that arrive after destruction do nothing.
	 */
	BillingHelper mHelper;
	/**
	 * Holds the game, realm and character values that MyCardTransactionRunnable copies into its
	 * intent. changeRealm and changeCharacter pass updates to it.
	 */
	Connection connection;

	/**
	 * Payload from the latest onBuy. Each purchase overwrites it.
	 */
	private String developerPayload;
	// Debug tag, for logging
    static final String TAG = "historica";
	// SKUs for our products
    static final String[] kProductIDs = {"com.chinesegamer.historica.iap1",
    	"com.chinesegamer.historica.iap2","com.chinesegamer.historica.iap3","com.chinesegamer.historica.iap4",
    	"com.chinesegamer.historica.iap5","com.chinesegamer.historica.iap6"};
   
	/**
	 * Implemented in the loaded native library. buyCallback and loginCallback take a success flag
	 * and a message, which is a receipt, a user id or an error text depending on the caller.
	 */
	static native void buyCallback(boolean success, String msg);
	static native void loginCallback(boolean success, String msg);
	private static native void shareCallback(boolean success);
	/**
	 * Called from InventoryQueryListener once for each product that has details.
	 */
	static native void queryProductCallback(String productID, String productTitle, String productPrice, String productDesc);

	static {
		 // Loads the library when the class is first initialized, before any native method can be
		 // called.
		 System.loadLibrary("neohistorica");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Set before anything else so the static entry points find this instance. Each of them
    	// dereferences sActivity and would throw a NullPointerException if called before onCreate.
    	sActivity = this;
    	Cocos2dxHelper.init(this);
    	OpenUDID_manager.sync(this);
    	TalkingDataGA.sPlatformType = 1;
    	String TALKING_DATA_APP_ID = "YOUR_TALKINGDATA_APP_ID";
		TalkingDataGA.init(this, TALKING_DATA_APP_ID, "android");
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
  
        mContext = this;
        connection = new Connection();
        
        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = new StringBuilder()
            .append(PublicKeyParts.part1)
            .append(PublicKeyParts.part2)
            .append(PublicKeyParts.part3)
            .append(PublicKeyParts.part4)
            .toString();
        
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new BillingHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        IAB_setup_complete = false;
        mHelper.startSetup(new SetupFinishedListener(this));
        
    }
	
	/**
	 * Returns the singleton as an Object, or null until onCreate has run.
	 */
	public static Object getJavaActivity() {
	        return myNativeActivity.sActivity;
	}
	
	private static void facebookLogin(boolean status) {
		// false starts a login and true logs out; for example, facebookLogin(false) calls onLogin.
		if (!status) {
			myNativeActivity.sActivity.onLogin();
		}
		else {
			myNativeActivity.sActivity.onLogout();
		}
	}
	private static void facebookShare(String desc, String link) {
		myNativeActivity.sActivity.onPost(desc, link);
	}
	private static void buy(String productIdentifier) {
		myNativeActivity.sActivity.onBuy(productIdentifier);
	}
	private static void queryProducts() {
		// Only this entry point is moved to the UI thread. buy, facebookLogin and facebookShare
		// run on whatever thread called them.
		myNativeActivity.sActivity.runOnUiThread(new QueryProductsRunnable());
	}
	public static void exit() {
		// finish leads to onDestroy, which closes the Facebook session and then ends the process.
		myNativeActivity.sActivity.finish();
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    Log.i("myNativeActivity", "onBackPressed!");

	}
	// Request the logged-in user's profile
 	final void makeMeRequest(final Session session) {
 		// The callback keeps this session, so a reply that arrives after the active session has
 		// changed does not report a user id.
 		Request request = Request.newMeRequest(session, new MeRequestCallback(this, session));
 		request.executeAsync();
    }
	
	private void onLogin() {
		Session session = Session.getActiveSession();
        // A session that exists but is neither open nor closed is opened for reading. With no
        // session, or one already open or closed, openActiveSession creates or reuses the active
        // session and may show the login UI.
        if (session != null && !session.isOpened() && !session.isClosed()) {
        	session.openForRead(new Session.OpenRequest(this)
                .setCallback(statusCallback));
        } else {
        	Session.openActiveSession(this, true, statusCallback);
        }
    }
	private void onLogout() { 
        // After this, getActiveSession returns null, so the next onLogin takes the
        // openActiveSession branch.
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
    } 
	private void onPost(String desc, String link) {
		FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(this)
				.setDescription(desc)
				.setLink(link);
		// If the native share dialog can't be shown, the web sharer page opens in a browser with
		// the link URL-encoded into its u parameter; for example, "a b" becomes "a%20b".
		if (builder.canPresent()) {
			FacebookDialog shareDialog = builder.build();
			// The pending call is tracked so that its result, delivered through onActivityResult,
			// reaches ShareDialogCallback.
			uiHelper.trackPendingDialogCall(shareDialog.present());
			// Both branches report true to native code as soon as the dialog or browser has been
			// launched.
			shareCallback(true);
		} else {
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+Uri.encode(link);
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(sharerUrl)));
			shareCallback(true);
		}
    }
	
	public void makeTransaction(String Product_Desc, String NTD, String CPTx_ID) {
	     // The arguments are reordered for the runnable's constructor: CPTx_ID becomes its txId
	     // and NTD becomes its price.
	     this.runOnUiThread(new MyCardTransactionRunnable(this, CPTx_ID, Product_Desc, NTD));
	}
	public void changeCharacter(String id, String name) {
		connection.changeCharacter(id, name);
	}
	public void changeRealm(String id, String name) {
		connection.changeRealm(id, name);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Every result goes to both helpers, including the result of the purchase flow that onBuy
         // starts with request code 10001.
         uiHelper.onActivityResult(requestCode, resultCode, data, new ShareDialogCallback(this));
        // mHelper is null after onDestroy, so results that arrive late skip billing.
        if (mHelper!=null) mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

	/**
	 * Each lifecycle method calls super first, then forwards to UiLifecycleHelper, and for resume
	 * and pause also to TalkingDataGA.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
        uiHelper.onResume();
    }
	@Override
    public void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
        uiHelper.onPause();
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // The session is closed and its token cleared on every destroy, so ending the activity
        // also logs the user out.
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
        
        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
        	mHelper.dispose();
            // Setting mHelper to null is what the listeners' null checks test for, so any callback
            // after this point returns early.
            mHelper = null;
        }
        /* Kill the process */
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * PurchaseFinishedListener calls this before consuming. A false result makes it report failure
     * through buyCallback.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }   
    
    /**
     * Logs at error level and also shows the message in an alert. Used for billing setup and
     * inventory-query failures.
     */
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A single OK button with no listener, which just dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

	// Listener that's called when we finish querying the product details
    QueryInventoryFinishedListener mGotInventoryListener = new InventoryQueryListener(this);
    // Listener that's called when we finish querying the items we own, to consume them
    QueryInventoryFinishedListener mGotOwnedItemsListener = new InventoryConsumeListener(this);

	// Callback for when a purchase is finished
    OnPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);
	
	//Callback for when a consuming is finished 
    OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener(this);
    
	private void onBuy(String productIdentifier) {
    	// Does nothing before setup has succeeded or after destruction, and native code gets no
    	// buyCallback in those cases.
    	if (!IAB_setup_complete) return;
    	if (mHelper == null) return;
        // random 16-letter developer payload
        final char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Builds 16 letters, each drawn uniformly from a to z, for example "qkzabtmwoerplxcv",
        // giving 26^16 possible payloads.
        for (int i = 0; i < 16; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        developerPayload = sb.toString();
    	
    	Log.d(TAG, "purchase: "+productIdentifier);
    	// The purchase result comes back as an activity result, which onActivityResult forwards to
    	// the helper. The helper then calls mPurchaseFinishedListener.
    	mHelper.launchPurchaseFlow(this, productIdentifier, 10001, mPurchaseFinishedListener, developerPayload);
    }
	final void onQueryProducts() {
    	Log.d(TAG, "Querying inventory.");
		// The log line above is written even when the checks here skip the query.
		if (!IAB_setup_complete) return;
		if (mHelper == null) return;
		List<String> list = new ArrayList<>();
		int i, length = kProductIDs.length;
		// Copies all six IDs from kProductIDs into the list, in array order.
		for (i = 0; i < length; i++ ) list.add(kProductIDs[i]);
    	// Results arrive in InventoryQueryListener, which reports each product's details back to
    	// native code.
    	mHelper.queryInventoryAsync(true, list, mGotInventoryListener);
    }
}
