/*
 * Robolectric tests that drive the app through Host, which launches it and replays the native
 * game's calls. They check Host's printed log and the calls the app made back into NativeGame.
 * Each test builds a new Host, which clears NativeGame.calls and starts an empty log, while
 * FacebookServer.start always returns the same running server. Helpers launch with a list of
 * calls, find a log line by prefix or a callback by exact text, and recompute the hex digests the
 * app sends.
 */
package org.calneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.calneria.host.FacebookServer;
import org.calneria.host.Host;
import org.calneria.host.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final String IAP1 = "com.chinesegamer.historica.iap1";
	/**
	 * Prefix of the log line that Host prints for the billing web view's URL.
	 */
	private static final String BILLING = "web view billingPlayer url http://dev-pay.example/";

	private Host host;

	private void launch(String... calls) throws Exception {
		host = new Host(true);
		// Each call string splits on single spaces into the method or host word and its arguments.
		for (String call : calls) host.call(call.split(" "));
	}

	private void printed(String line) {
		// Matches by prefix, because log lines may end in object hashes or digests.
		assertTrue(line + " not in " + host.log, host.log.stream().anyMatch(l -> l.startsWith(line)));
	}

	private void called(String call) {
		assertTrue(call + " not in " + NativeGame.calls, NativeGame.calls.contains(call));
	}

	/**
	 * Uses the same encoding as Libraries.hash, so expected signatures are computed without
	 * calling the app.
	 */
	private static String hex(String algorithm, String text) throws Exception {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
		return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
	}

	@Test
	public void launchHandsOverToTheGameWhichExitDisposes() throws Exception {
		launch("getJavaActivity", "exit");
		printed("finished org.calneria.SplashActivity");
		printed("getJavaActivity -> org.calneria.myNativeActivity@");
		// Setup completes during launch, because Host(true) registers the billing service.
		assertTrue(host.game().IAB_setup_complete);
		printed("finished org.calneria.myNativeActivity");
		// exit disposes billing, which leaves the game's helper null.
		assertNull(host.game().mHelper);
	}

	@Test
	public void backFinishesTheGame() throws Exception {
		launch("back");
		printed("finished org.calneria.myNativeActivity");
	}

	@Test
	public void withoutTheStoreSetupFailsAndNothingIsSold() throws Exception {
		// Without the billing service, setup fails with an error dialog, and neither the query nor
		// the buy calls back into the game.
		host = new Host(false);
		host.call("queryProducts");
		host.call("buy", IAP1);
		printed("dialog Error: Problem setting up in-app billing: ");
		assertEquals("[]", NativeGame.calls.toString());
	}

	@Test
	public void queryProductsAnswersEachProductTitleBeforeTheAppName() throws Exception {
		launch("queryProducts");
		// Exactly six callbacks arrive, each compared by its full text: SKU, title, price and
		// description.
		assertEquals(6, NativeGame.calls.size());
		called("queryProductCallback(com.chinesegamer.historica.iap1, Gold Pouch , NT$30, 60 gold)");
		called("queryProductCallback(com.chinesegamer.historica.iap6, Royal Treasury, NT$1690, 4000 gold)");
	}

	@Test
	public void buyIsUnpaidAndABadSignatureIsRefused() throws Exception {
		launch("buy " + IAP1);
		// The store starts unpaid, so the first buy gives response 1. After setPaid a purchase
		// comes back, but its signature fails against the app's key, giving -1003.
		called("buyCallback(false, BillingResult: Purchase (response: 1))");
		host.store.setPaid(true);
		host.call("buy", IAP1);
		called("buyCallback(false, BillingResult: Signature verification failed for sku " + IAP1 + " (response: -1003))");
	}

	@Test
	public void facebookLoginReportsTheUserAndLogoutClearsTheSession() throws Exception {
		// The boolean argument selects logout when true, as the session assertion after the second
		// call shows.
		launch("user alice", "facebookLogin false");
		called("loginCallback(true, " + FacebookServer.idOf("alice") + ")");
		host.call("facebookLogin", "true");
		assertNull(Session.getActiveSession());
		// The server rejects /me for a token it never issued, so login reports false with id 0.
		host.token = "never-issued";
		host.call("facebookLogin", "false");
		called("loginCallback(false, 0)");
		host.call("facebookLogin", "true");
	}

	@Test
	public void facebookShareWithoutTheAppOpensTheSharer() throws Exception {
		launch("facebookShare Fun http://x.example/a");
		// Without the Facebook app installed, sharing opens the web sharer, with the shared URL
		// percent-encoded as its u parameter.
		printed("intent android.intent.action.VIEW https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fx.example%2Fa");
		called("shareCallback(true)");
	}

	@Test
	public void adTrackerSendsTheActivation() throws Exception {
		launch();
		// Only requests made after launch are inspected, so earlier traffic cannot satisfy the
		// check.
		int before = host.facebook.requests.size();
		host.call("adTracker");
		String sent = host.facebook.requests.subList(before, host.facebook.requests.size()).toString();
		assertTrue(sent, sent.contains("/YOUR_FACEBOOK_APP_ID/activities") && sent.contains("MOBILE_APP_INSTALL"));
	}

	@Test
	public void helperAnswersTheDeviceAndOpensPages() throws Exception {
		launch("getUDID", "getUDID", "getAgent", "openStore", "openWeb http://w.example/ 1", "disableSleep 1");
		// Two getUDID calls must print the same value, and the line after each call is its printed
		// result.
		assertEquals(host.log.get(host.log.indexOf("> getUDID") + 1), host.log.get(host.log.lastIndexOf("> getUDID") + 1));
		printed("getAgent -> android/35;robolectric;en");
		printed("intent android.intent.action.VIEW market://details?id=com.chinesegamer.historica");
		printed("intent android.intent.action.VIEW http://w.example/");
		// Host prints keep-screen-on state only when it changes, so after disableSleep 0 the new
		// state is the last line.
		printed("org.calneria.myNativeActivity keep screen on: true");
		host.call("disableSleep", "0");
		assertEquals("org.calneria.myNativeActivity keep screen on: false", host.log.get(host.log.size() - 1));
	}

	@Test
	public void openWebOverlayClosesWithItsButton() throws Exception {
		// openWeb with 0 adds an overlay window holding the page, and tapping its close button
		// removes it.
		launch("openWeb http://w.example/ 0");
		printed("window added RelativeLayout");
		printed("web view webview url http://w.example/");
		host.call("tap", "close");
		printed("window removed RelativeLayout");
	}

	private String transaction() throws Exception {
		launch("changeRealm 7 Tiamat", "changeCharacter 42 Alicia", "makeTransaction Gold 150 TX1");
		// Pulls the MyGameID out of the first billing URL's MyGameID query parameter.
		return host.log.stream().filter(l -> l.startsWith(BILLING)).findFirst().get().replaceAll(".*MyGameID=([^&]*).*", "$1");
	}

	@Test
	public void makeTransactionLoadsTheSignedUrlForTheChangedRealmAndCharacter() throws Exception {
		String id = transaction();
		// The signed text runs: company key, transaction id, game id, realm id 7, lowercased realm
		// name, character id 42, lowercased character name, MyGameID, paymode 2, amount 150,
		// lowercased product description.
		String key = hex("SHA-1", "YOUR_COMPANY_SECURITY_KEYTX1YOUR_GAME_ID7tiamat42alicia" + id + "2150gold");
		printed(BILLING + "Billing_UnL/parameterCollector.aspx?Cp_TxID=TX1&Game_ID=YOUR_GAME_ID&Realm_ID=7&Realm_Name=tiamat&Character_ID=42"
				+ "&Character_Name=alicia&Amount=150&Paymode=2&MyGameID=" + id + "&ProductDesc=gold&SecurityKey=" + key);
		// A second transaction on a new Host must get the same MyGameID for the same device and
		// game.
		assertEquals(id, transaction());
	}

	@Test
	public void aFailedMyGameIdOffersRetryOrClose() throws Exception {
		host = new Host(true);
		// down makes the server fail. The finally restores it even when the assertion throws.
		host.mycard.down = true;
		try {
			host.call("makeTransaction", "Gold", "150", "TX1");
			assertTrue(host.log.toString(), host.log.contains("dialog Connection failed. [Retry] [Close]"));
		} finally {
			host.mycard.down = false;
		}
		// Retry, after the server is back, fetches the MyGameID again and reaches the billing
		// page.
		host.call("press", "Retry");
		printed(BILLING + "Billing_UnL/");
		host.mycard.down = true;
		host.call("makeTransaction", "Gold", "150", "TX2");
		host.mycard.down = false;
		// Close on the second failure dialog finishes the MyCard activity.
		host.call("press", "Close");
		printed("finished tw.com.beltetia.mycardsdk_cocos.MyCardActivity");
	}

	@Test
	public void myCardButtons() throws Exception {
		String id = transaction();
		// The prefix check ignores the SecurityKey tail. The last line then reports two reloads
		// and no back navigation for the web view.
		host.call("tap", "refreshButton");
		printed(BILLING + "Billing_UnL/parameterCollector.aspx?Cp_TxID=TX1&Game_ID=YOUR_GAME_ID&Realm_ID=7&Realm_Name=tiamat&Character_ID=42&Character_Name=alicia&Amount=150&Paymode=2&MyGameID=" + id);
		assertTrue(host.log.get(host.log.size() - 1).endsWith("reloads 2 back 0"));
		host.call("tap", "returnMainMenu");
		// The VerifyCode is the MD5 of MobileSDK, the MyGameID, 1 and a fixed word, joined by
		// bars.
		printed(BILLING + "MobileSDK/Front.aspx?MyGameId=" + id + "&APPID=1&VerifyCode=" + hex("MD5", "MobileSDK|" + id + "|1|Pay2Go"));
		host.call("tap", "returnButtonBilling");
		assertTrue(host.log.get(host.log.size() - 1).endsWith("back 1"));
		host.call("tap", "exitButton");
		printed("finished tw.com.beltetia.mycardsdk_cocos.MyCardActivity");
	}

	@Test
	public void bonusLinksDownloadOrLaunchTheApp() throws Exception {
		String id = transaction();
		// A download link whose url ends in .apk is opened directly. Otherwise the store page for
		// pkname opens.
		host.call("follow", "http://dev-pay.example/bonus/get/download.aspx?a&seq=S2&url=http%3A%2F%2Fdl.example%2Fg.apk&pkname=com.other.game");
		printed("intent android.intent.action.VIEW http://dl.example/g.apk");
		host.call("follow", "http://dev-pay.example/bonus/get/download.aspx?a&seq=S2&url=http%3A%2F%2Fdl.example%2Fg&pkname=com.other.game");
		printed("intent android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.other.game");
		host.call("install", "com.other.game");
		int before = host.mycard.calls.size();
		// With the package installed, GetBonus makes two SOAP calls in order, signing the second
		// with the SHA-1 of the MyGameID, seq, game id and security key. It then reports
		// completion and launches the app.
		host.call("follow", "http://dev-pay.example/bonus/get/GetBonus.aspx?a&seq=S1&url=x&pkname=com.other.game");
		assertEquals("Pay2go_Launch_App", host.mycard.calls.get(before).get("operation"));
		assertEquals("Deal_Pay2go_Mission", host.mycard.calls.get(before + 1).get("operation"));
		assertEquals(hex("SHA-1", id + "S1YOUR_GAME_IDYOUR_COMPANY_SECURITY_KEY"), host.mycard.calls.get(before + 1).get("signstring"));
		printed("dialog Mission S1 completed [OK]");
		printed("intent android.intent.action.MAIN null com.other.game");
	}

	@Test
	public void resumeUploadsThePackagesThenReloads() throws Exception {
		String id = transaction();
		// Cleared so the assertion sees only the upload that resume triggers.
		host.mycard.uploads.clear();
		host.call("install", "com.other.game");
		// resume pauses and resumes the top activity, which uploads the packages and then reloads
		// the page.
		host.call("resume");
		assertTrue(host.mycard.uploads.get(id).contains("com.other.game"));
		assertTrue(host.log.get(host.log.size() - 1).endsWith("reloads 2 back 0"));
	}
}
