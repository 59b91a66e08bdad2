/*
 * Hosts a billing web page in a WebView and builds signed request URLs and SOAP calls around the
 * game ID fetched in the background. onCreate reads intent extras into a Connection, picks the
 * test or production endpoints, wires the views and starts ConnectionTask_MyGameID. Once Finish
 * receives a game ID, the activity uploads package data, signs the transaction parameters with
 * SHA-1 and loads the billing URL. Later navigation to bonus download or bonus claim pages is
 * intercepted to open an APK link or store page, or to verify and launch an installed app. Every
 * signature concatenates fields with the company security key in a fixed order.
 */
package tw.com.beltetia.mycardsdk_cocos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.com.beltetia.asynctasks.ConnectionTask_MyGameID;
import tw.com.beltetia.asynctasks.ConnectionTask_SecondTask;
import tw.com.beltetia.asynctasks.ConnectionTask_UploadPackages;
import tw.com.beltetia.asynctasks.ConnectionTask_VerifyOpen;
import tw.com.beltetia.interfaces.MyCardSDK_Interface;
import tw.com.beltetia.interfaces.MyCardSDK_Phases_Interface;
import tw.com.beltetia.interfaces.MyCardSDK_Reload_Interface;
import tw.com.beltetia.libraries.Connection;
import tw.com.beltetia.libraries.DeviceInformation;
import tw.com.beltetia.libraries.Libraries;
import tw.com.beltetia.mycardsdk_unity.R;
import tw.com.beltetia.soap.MySoapObject;
import tw.com.beltetia.soap.MySoapService;

/**
 * Receives callbacks through the three SDK interfaces, and passes itself to the connection tasks
 * as both the activity and the callback target.
 */
public class MyCardActivity extends Activity implements MyCardSDK_Interface, MyCardSDK_Phases_Interface, MyCardSDK_Reload_Interface {
	ImageView billingReturn, billingRefresh, billingExit, mygameButton, menuBilling, menuReturn, billingMainMenu;
	WebView billingPlayer;
	RelativeLayout progressLoading;
	/**
	 * MyGameID stays null until Finish runs, so the signatures and menu URLs built before then
	 * contain the text "null".
	 */
	String domain, domainServices, domainMainMenu, MainMenuURL, loadedURL, MyGameID, CP_TxID, Product_Desc, NTD;
	Connection connection;
	DeviceInformation device;
	MySoapService launchAppService, launchMissionService;
	
	/**
	 * needsFocus is set only below API 14; startedDownload keeps the older page-start path from
	 * running DownloadTitle again before the page finishes loading; hasMyGameID records that
	 * Finish has run at least once.
	 */
	Boolean needsFocus = false, startedDownload = false, hasMyGameID = false;
	
	ConnectionTask_MyGameID connectionTask;
	/**
	 * Builds the billing URL whose SecurityKey parameter is the SHA-1 of the security key followed
	 * by the same fields in the same order, so the two concatenations must change together. If
	 * encoding throws, each field left unencoded stays an empty string.
	 */
	private String getTransaction(String cP_TxId, String ntd, String product_Desc) {
		if (needsFocus) setFocus();
		
		String encodedCharacter_Name = "";
		String encodedRealm_Name = "";
		String AppVersion = "2";
		String encodedProductDesc = "";
        
        try {
			encodedCharacter_Name = URLEncoder.encode(connection.Character_Name, "UTF-8");
			encodedRealm_Name = URLEncoder.encode(connection.Realm_Name, "UTF-8");
			encodedProductDesc = URLEncoder.encode(product_Desc, "UTF-8");
			encodedProductDesc = encodedProductDesc.toLowerCase(Locale.ENGLISH);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        // Names are URL-encoded and then lowercased, so the signed value and the sent value agree:
        // a name "é x" encodes to "%C3%A9+x" and is sent as "%c3%a9+x". The product description is
        // lowercased with the English locale, the names with the device locale.
        String newCharacter_Name = encodedCharacter_Name.toLowerCase(Locale.getDefault());
        String newRealm_Name = encodedRealm_Name.toLowerCase(Locale.getDefault());
		
		// AppVersion appears here and is also sent as the Paymode parameter.
		String securitykey_string = connection.CompanySecurityKey + cP_TxId + connection.Game_ID + connection.Realm_ID + newRealm_Name + connection.Character_ID + newCharacter_Name + MyGameID + AppVersion +  ntd + encodedProductDesc;
    	
        String hashedSecurityKey = "";
        
    	try {
			hashedSecurityKey = Libraries.SHA1(securitykey_string);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
        // domain already ends in "?", so the first parameter follows it without a separator.
        String urlTransaction = domain + "Cp_TxID=" + cP_TxId + "&Game_ID=" + connection.Game_ID + "&Realm_ID=" + connection.Realm_ID + "&Realm_Name=" + newRealm_Name + "&Character_ID=" + connection.Character_ID + "&Character_Name=" + newCharacter_Name + "&Amount=" + ntd + "&Paymode=" + AppVersion + "&MyGameID=" + MyGameID + "&ProductDesc=" + encodedProductDesc + "&SecurityKey=" + hashedSecurityKey;

		System.out.println("Hashed Security Key 2: " + hashedSecurityKey);	
        System.out.println("Login To Billing: " + urlTransaction);
        
		return urlTransaction;
	}
	
	/**
	 * Forces the WebView to take clickable and touch focus. It is applied only when needsFocus is
	 * set.
	 */
	final void setFocus() {
	    billingPlayer.setClickable(true);
	    billingPlayer.setFocusable(true);
	    billingPlayer.setFocusableInTouchMode(true);
	    billingPlayer.setHapticFeedbackEnabled(true);
	    billingPlayer.requestFocus(View.FOCUS_DOWN);
	    billingPlayer.requestFocusFromTouch();
	}
	
	@Override public void CloseApplication() {
		finish();
	}

	/**
	 * Expects the URL split on "&" to hold the sequence, download URL and package name at indexes
	 * 1 to 3, and drops a fixed prefix of 4, 4 and 7 characters from those parts. The sequence is
	 * only printed here.
	 */
	public void DownloadTitle(String url) {
		String[] strSplit = url.split("&");
		
		for(int i = 0 ; i<strSplit.length ; i++ ){
			System.out.println(strSplit[i]);
		}
		
		String p2g_seq = "Default", p2g_url = "Default", p2g_pkname = "Default";
		
		// With fewer than four parts every value stays "Default", which does not end in ".apk", so
		// the method falls through to checking a package named "Default".
		if (strSplit.length >= 4) {
			p2g_seq = strSplit[1].substring(4);
			p2g_url = strSplit[2].substring(4);
			p2g_pkname = strSplit[3].substring(7);
		}
		
		System.out.println("p2g_seq:    " + p2g_seq);
		System.out.println("p2g_url:    " + p2g_url);
		System.out.println("p2g_pkname: " + p2g_pkname);

		// The download URL arrives percent-encoded inside the page URL and is decoded before its
		// suffix is tested.
		try {
			p2g_url = URLDecoder.decode(p2g_url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		int urlLength = p2g_url.length();
		// A decoded URL ending in ".apk" is opened directly with ACTION_VIEW. Any other URL is
		// ignored, and only the package name is used.
		if (urlLength >= 4 && p2g_url.substring(urlLength-4, urlLength).equals(".apk")) {
			Uri apkLink = Uri.parse(p2g_url);
			Intent intentInside = new Intent(Intent.ACTION_VIEW, apkLink);
			startActivity(intentInside);
		} else {
			// Sends the user to the Play Store details page only when the package is not
			// installed; an installed package leads to no action.
			if (!isPackageExists(p2g_pkname)) {
				Uri apkLink = Uri.parse("https://play.google.com/store/apps/details?id=" + p2g_pkname);
				Intent intentInside = new Intent(Intent.ACTION_VIEW, apkLink);
				startActivity(intentInside);
			}
		}
	}

	/**
	 * Stores the received game ID and loads the signed billing page each time this is called.
	 */
	@Override public void Finish(String myGameID) {
		MyGameID = myGameID;
		// Package upload runs only on the first call; later calls and onResume use hasMyGameID to
		// decide when to upload again.
		if (!hasMyGameID)
			new ConnectionTask_UploadPackages(this, connection, myGameID, device, this).execute();
		hasMyGameID = true;
		String transactionURL = getTransaction(CP_TxID, NTD, Product_Desc);
		billingPlayer.loadUrl(transactionURL);
	}
	
	@Override public void HideProgressBar() {
		progressLoading.setVisibility(RelativeLayout.INVISIBLE);
	}
	
	@Override public void Reload() {
		billingPlayer.reload();
	}
	
	/**
	 * Builds a new game-ID task rather than running the one created in onCreate again.
	 */
	@Override public void Retry() {
		connectionTask = new ConnectionTask_MyGameID(this, device, connection);
		connectionTask.execute();
	}

	/**
	 * Signs MyGameID, the sequence, Game_ID and the security key with SHA-1 and sends them to the
	 * mission service.
	 */
	@Override public void Second_Task(String pay2go_Seq) {
		ArrayList<MySoapObject> parameters = new ArrayList<MySoapObject>();
		
		// If hashing throws, the list built before the try is passed on with no parameters.
		try {
			System.out.println("Sign String: " + MyGameID + pay2go_Seq + connection.Game_ID);
			String signString = MyGameID + pay2go_Seq + connection.Game_ID + connection.CompanySecurityKey;
			signString = Libraries.SHA1(signString);
			
			parameters = new ArrayList<MySoapObject>();
			parameters.add(new MySoapObject("MyGameID", MyGameID));
			parameters.add(new MySoapObject("Pay2go_Seq", pay2go_Seq));
			parameters.add(new MySoapObject("From_GameID", connection.Game_ID));
			parameters.add(new MySoapObject("signstring", signString));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// pay2go_Seq goes both into the SOAP parameters and separately to the task.
		new ConnectionTask_SecondTask(this, launchMissionService, parameters, pay2go_Seq).execute();
	}
	
	@Override public void ShowProgressBar() {
		progressLoading.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * Uses the same URL layout as DownloadTitle. It verifies and launches the app only when the
	 * named package is installed.
	 */
	public void VerifyOpen(String url) {
		String[] strSplit = url.split("&");
		
		for(int i = 0 ; i<strSplit.length ; i++ ){
			System.out.println(strSplit[i]);
		}
		
		String p2g_seq = "Default", p2g_url = "Default", p2g_pkname = "Default";
		// Sequence handed to the verify task; stays empty when the URL has too few parts
		String taskSeq = "";

		if (strSplit.length >= 4) {
			taskSeq = strSplit[1].substring(4);
			p2g_seq = taskSeq;
			p2g_url = strSplit[2].substring(4);
			p2g_pkname = strSplit[3].substring(7);
		}
		
		System.out.println("p2g_seq:    " + p2g_seq);
		System.out.println("p2g_url:    " + p2g_url);
		System.out.println("p2g_pkname: " + p2g_pkname);
		
		// A URL with too few parts looks up the package "Default", and the method normally ends in
		// the else branch.
		if (isPackageExists(p2g_pkname)) {	
			String signString = "";
			
			System.out.println("Sign String: " + MyGameID + p2g_seq + connection.Game_ID);
			
			try {
				// Same field order as the signature in Second_Task. If hashing fails, signString
				// stays empty and is still sent.
				signString = MyGameID + p2g_seq + connection.Game_ID + connection.CompanySecurityKey;
				signString = Libraries.SHA1(signString);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			ArrayList<MySoapObject> createObjects = new ArrayList<MySoapObject>();
			createObjects.add(new MySoapObject("MyGameID", MyGameID));
			createObjects.add(new MySoapObject("Pay2go_Seq", p2g_seq));
			createObjects.add(new MySoapObject("From_GameID", connection.Game_ID));
			createObjects.add(new MySoapObject("signstring", signString));
			
			// The verify request is started before the app is launched and runs on its own, so the
			// launch does not wait for its result.
			new ConnectionTask_VerifyOpen(this, launchAppService, createObjects, taskSeq, this).execute();

			// getLaunchIntentForPackage returns null for a package that has no launcher activity,
			// and in that case nothing is started.
			PackageManager packageManager = this.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(p2g_pkname);
			if (launchIntent != null) startActivity(launchIntent);
		} else {
			System.out.println("Package does not exist");
		}
	}

	public void initializeButtons() {
		billingReturn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				billingPlayer.goBack();
			}
		});
		
		billingRefresh.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				billingPlayer.reload();
			}
		});
		
		billingExit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});
		
		billingMainMenu.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// VerifyCode is the MD5 of the pipe-joined string, and the URL repeats MyGameId
				// and APPID=1, so those values must match the hashed text.
				String verifyCodeString = "MobileSDK|" + MyGameID + "|1|Pay2Go";
		        String verifyCode = Libraries.MD5Hash(verifyCodeString);
				billingPlayer.loadUrl(domainMainMenu + MainMenuURL + "MyGameId=" + MyGameID + "&APPID=1&VerifyCode=" + verifyCode);
			}
		});
	}
	
	/**
	 * Must run after setContentView and before initializeButtons and initializeWebPlayer, which
	 * use these fields without checking for null.
	 */
	public void initializeSettings() {
		billingReturn = findViewById(R.id.returnButtonBilling);
		billingRefresh = findViewById(R.id.refreshButton);
		billingExit = findViewById(R.id.exitButton);
		billingMainMenu = findViewById(R.id.returnMainMenu);
		billingPlayer = findViewById(R.id.billingPlayer);
		progressLoading = findViewById(R.id.progressLoading);
		progressLoading.setVisibility(RelativeLayout.INVISIBLE);
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void initializeWebPlayer() {
		// JavaScript is enabled because the billing pages run in this WebView.
		billingPlayer.getSettings().setJavaScriptEnabled(true);
		billingPlayer.getSettings().setBuiltInZoomControls(true);
		billingPlayer.setWebChromeClient(new WebChromeClient());
		billingPlayer.getSettings().setLoadWithOverviewMode(true);
		
		// Requests focus on touch down and up so that input fields on older devices get the
		// keyboard.
		billingPlayer.setOnTouchListener(new View.OnTouchListener() {
	            @Override public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {
	                    case MotionEvent.ACTION_DOWN:
	                    case MotionEvent.ACTION_UP:
	                        if (!v.hasFocus()) {
	                            v.requestFocus();
	                        }
	                        break;
	                    case MotionEvent.ACTION_CANCEL:
	                    default: break;
	                }

	                // Returning false leaves the event to the WebView, so scrolling and clicks
	                // still work.
	                return false;
	            }
	    });
		
		// onCreate sets needsFocus only after this method returns, so on that first call this line
		// does nothing. The checks in onPageFinished and getTransaction apply later.
		if (needsFocus) setFocus();
		
		// Shows the progress overlay from page start to page finish and watches navigation for
		// bonus URLs.
		billingPlayer.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HideProgressBar();
				if (needsFocus) setFocus();
				// Clears the guard so a later download link on a new page is handled again.
				startedDownload = false;
			}
			
			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				ShowProgressBar();
				// Below API 11 the bonus URLs are caught here, and from API 12 in
				// shouldOverrideUrlLoading, so each version handles them in only one place. The
				// claim check here also waits for startedDownload to clear.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (!startedDownload) {
						if (url.toLowerCase(Locale.ENGLISH).contains("bonus/get/download.aspx".toLowerCase())) {
							startedDownload = true;
							DownloadTitle(url);
						}
						
						if (url.toLowerCase(Locale.ENGLISH).contains("bonus/get/GetBonus.aspx".toLowerCase())) {
							VerifyOpen(url);
						}
					}
				}
			}
			
			// Matching lowercases both the URL and the pattern, so "GetBonus.aspx" matches in any
			// case.
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					if (url.toLowerCase(Locale.ENGLISH).contains("bonus/get/download.aspx".toLowerCase())) {
						DownloadTitle(url);
					}
					
					if (url.toLowerCase(Locale.ENGLISH).contains("bonus/get/GetBonus.aspx".toLowerCase())) {
						VerifyOpen(url);
					}
				}
				
				// Returning false lets the WebView load every URL itself, including the bonus
				// pages just handled.
				return false;
			} 
	    });
	}
	
	/**
	 * Scans every installed application for an exact package-name match; cost grows with the
	 * number of installed apps.
	 */
	public boolean isPackageExists(String targetPackage){
	    List<ApplicationInfo> packages;
	    PackageManager pm;
	   
	    pm = getPackageManager();
	    packages = pm.getInstalledApplications(0);
	    for (ApplicationInfo packageInfo : packages) {
	        if(packageInfo.packageName.equals(targetPackage)) return true;
	    }
	    
	    return false;
	}
	
    /**
     * The order matters: setupServices reads connection, and the view setup must run before the
     * focus flag and the game-ID task.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycard_billing_window);
        setupConnection();
        setupServices();
        initializeSettings();
        initializeButtons();
        initializeWebPlayer();

        // API levels below 14 need focus forced onto the WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	System.out.println("Version: " + Build.VERSION.SDK_INT);
        	System.out.println("Ice Cream Code: 14");
        	needsFocus = true;
        }
        
        CP_TxID = getIntent().getStringExtra("CP_TxID"); //Transaction ID
		Product_Desc = getIntent().getStringExtra("Product_Desc"); //Product Description
		NTD = getIntent().getStringExtra("NTD"); //Amount
		
		MainMenuURL = "MobileSDK/Front.aspx?";
        
        device = new DeviceInformation(MyCardActivity.this);
        // The game-ID request starts last, after the transaction extras are read, so Finish can
        // build the URL from them.
        connectionTask = new ConnectionTask_MyGameID(this, device, connection);
        connectionTask.execute();
    }
    
    @Override public void onPause() {
    	super.onPause();
    }
    
    /**
     * After the first game ID, returning to the activity (for example from an app launched by
     * VerifyOpen) uploads package data again.
     */
    @Override public void onResume() {
    	super.onResume();
    	
    	if (hasMyGameID) {
    		System.out.println("Reloading");
    		new ConnectionTask_UploadPackages(this, connection, MyGameID, device, this).execute();
    	}
    }

    /**
     * Missing string extras become null; the boolean extras default to false.
     */
    public void setupConnection() {
    	String Game_ID = getIntent().getStringExtra("GameID");
		String Realm_ID = getIntent().getStringExtra("Realm_ID");
		String Realm_Name = getIntent().getStringExtra("Realm_Name");
		String Character_ID = getIntent().getStringExtra("Character_ID");
		String Character_Name = getIntent().getStringExtra("Character_Name");
		String CompanySecurityKey = getIntent().getStringExtra("CompanySecurityKey");
		Boolean showDebugger = getIntent().getBooleanExtra("showDebugger", false);
		Boolean isTestServer = getIntent().getBooleanExtra("isTestServer", false);
		
		connection = new Connection(Game_ID, Realm_ID, Realm_Name, Character_ID, Character_Name, CompanySecurityKey, showDebugger, isTestServer);
    }
    
    /**
     * Only the URL roots and the SOAP paths differ between the two branches: production paths add
     * a "WebAPI/" segment, and test hosts use http.
     */
    public void setupServices() {
    	if (connection.isTestServer) {
			domain = "http://dev-pay.example/Billing_UnL/parameterCollector.aspx?";
			domainServices = "http://dev-api.example/";
			domainMainMenu = "http://dev-pay.example/";
			launchAppService = new MySoapService("Pay2go_Mission_Service/Pay2go_Launch_App", "Pay2go_Launch_App", "Pay2go_Mission_Service", domainServices + "Pay2Go_Mission_Service/Pay2go_Mission_Service.asmx");
	        launchMissionService = new MySoapService("Pay2go_Mission_Service/Deal_Pay2go_Mission", "Deal_Pay2go_Mission", "Pay2go_Mission_Service", domainServices + "Pay2Go_Mission_Service/Pay2go_Mission_Service.asmx");
    	} else if (connection.isTestServer == false) {
    		domain = "https://pay.example/Billing_UnL/parameterCollector.aspx?";
    		domainServices = "https://api.example/";
    		domainMainMenu = "https://pay.example/";
			launchAppService = new MySoapService("Pay2go_Mission_Service/Pay2go_Launch_App", "Pay2go_Launch_App", "Pay2go_Mission_Service", domainServices + "WebAPI/Pay2Go_Mission_Service/Pay2go_Mission_Service.asmx");
	        launchMissionService = new MySoapService("Pay2go_Mission_Service/Deal_Pay2go_Mission", "Deal_Pay2go_Mission", "Pay2go_Mission_Service", domainServices + "WebAPI/Pay2Go_Mission_Service/Pay2go_Mission_Service.asmx");
    	}
    }
}
