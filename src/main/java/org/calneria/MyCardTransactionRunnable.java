/*
 * Opens MyCardActivity for a payment. The transaction ID, product description and price from
 * makeTransaction go into the intent, together with the game, realm, character and configuration
 * values held in activity.connection.
 */
package org.calneria;

import android.content.Intent;

import tw.com.beltetia.mycardsdk_cocos.MyCardActivity;

class MyCardTransactionRunnable implements Runnable {
    final myNativeActivity activity;
	private final String txId;
	private final String productDesc;
	private final String price;
	MyCardTransactionRunnable(myNativeActivity activity, String txId, String productDesc, String price) {
       this.activity = activity;
       this.txId = txId;
       this.productDesc = productDesc;
       this.price = price;
    }
	@Override
	public void run() {
	    // The connection fields are read when this runnable runs on the UI thread, not when
	    // makeTransaction posts it.
	    Intent intent = new Intent(activity.mContext, MyCardActivity.class);
	    intent.putExtra("CP_TxID", txId);
	    intent.putExtra("Product_Desc", productDesc);
	    // The extra key strings are what MyCardActivity receives its values under. Renaming a key
	    // changes what that activity gets, for example the price under "NTD".
	    intent.putExtra("NTD", price);
	    intent.putExtra("GameID", activity.connection.Game_ID);
	    intent.putExtra("Realm_ID", activity.connection.Realm_ID);
	    intent.putExtra("Realm_Name", activity.connection.Realm_Name);
	    intent.putExtra("Character_ID", activity.connection.Character_ID);
	    intent.putExtra("Character_Name", activity.connection.Character_Name);
	    intent.putExtra("CompanySecurityKey", activity.connection.CompanySecurityKey);
	    intent.putExtra("showDebugger", activity.connection.showDebugger);
	    intent.putExtra("isTestServer", activity.connection.isTestServer);
	    activity.startActivity(intent);
	}
}
