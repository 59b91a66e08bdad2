// Stand-in for the native game library: takes myNativeActivity's four native callbacks, prints each
// and keeps it for a caller to read.
package org.calneria.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.calneria.myNativeActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(myNativeActivity.class)
public class NativeGame extends ShadowNativeActivity {
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	private static void take(String call) {
		System.out.println("native <- " + call);
		calls.add(call);
	}

	@Implementation
	protected static void buyCallback(boolean success, String msg) {
		take("buyCallback(" + success + ", " + msg + ")");
	}

	@Implementation
	protected static void loginCallback(boolean success, String msg) {
		take("loginCallback(" + success + ", " + msg + ")");
	}

	@Implementation
	protected static void shareCallback(boolean success) {
		take("shareCallback(" + success + ")");
	}

	@Implementation
	protected static void queryProductCallback(String productID, String productTitle, String productPrice, String productDesc) {
		take("queryProductCallback(" + productID + ", " + productTitle + ", " + productPrice + ", " + productDesc + ")");
	}
}
