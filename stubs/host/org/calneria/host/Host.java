// The start example: launches the app under Robolectric as the launcher would, registers the stand-ins and
// plays the native game's part: each call given on the command line ("buy ID; exit") is made as the native
// code makes it, the main looper and background tasks are run to rest, and what came back is printed.
// Host words besides the app's calls: user NAME (who the Facebook login page signs in), back, tap VIEW_ID,
// press BUTTON_TEXT (in the latest dialog), follow URL (a tap on a link in the page), install PACKAGE, resume.
package org.calneria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.facebook.Settings;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.calneria.Helper;
import org.calneria.myNativeActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class Host {
	public static void main(String[] args) {
		System.setProperty("host.calls", String.join(" ", args));
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void run() throws Exception {
			Host host = new Host(true);
			for (String call : System.getProperty("host.calls").split(";"))
				if (!call.isBlank()) host.call(call.trim().split("\\s+"));
		}
	}

	private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
	public final List<String> log = new ArrayList<>();
	public final PlayStore store;
	public final FacebookServer facebook;
	public final MyCardServer mycard;
	/** Who the Facebook login page signs in; token, when set, is handed back instead of a real sign-in. */
	public String user = "player", token;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	private final Map<Activity, Activity> callers = new HashMap<>();
	private final Map<Activity, Intent> requests = new HashMap<>();
	private final Set<Object> seen = new HashSet<>();
	private final Set<View> shown = new HashSet<>();
	private final Map<Object, String> states = new HashMap<>();
	private Activity top;

	public Host(boolean withStore) throws Exception {
		NativeGame.calls.clear();
		androidHttps();
		// AsyncTask and Facebook SDK work runs inline on the calling thread, so doInBackground
		// never runs beside the main thread, unlike Android, which uses background threads.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Settings.setExecutor(Runnable::run);
		facebook = FacebookServer.start();
		mycard = MyCardServer.start();
		store = new PlayStore(app);
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		if (withStore) {
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
			shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
			shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, store);
		}
		start(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
	}

	/** The JVM refuses to stream a GET in chunks, as Android allows and the Facebook SDK does:
	 *  its HTTPS connections get output, so that the JVM sends such a request as a POST. */
	private static void androidHttps() throws IOException {
		URL base = new URL("https://graph.facebook.com/");
		try {
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					URLConnection connection = new URL(base, url.toString()).openConnection();
					// Every HTTPS connection in the JVM gets output enabled here, not only
					// Facebook's, which Android never does on its own.
					connection.setDoOutput(true);
					return connection;
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private void print(String line) {
		System.out.println(line);
		log.add(line);
	}

	public myNativeActivity game() {
		return (myNativeActivity) myNativeActivity.getJavaActivity();
	}

	/** One call: the app's static entry points and the game activity's methods, else a host word. */
	public void call(String... words) throws Exception {
		print("> " + String.join(" ", words));
		int n = words.length - 1;
		for (Class<?> type : new Class<?>[] {myNativeActivity.class, Helper.class})
			for (Method method : type.getDeclaredMethods())
				if (method.getName().equals(words[0]) && method.getParameterCount() == n) {
					Object[] args = new Object[n];
					for (int i = 0; i < n; i++) {
						Class<?> p = method.getParameterTypes()[i];
						args[i] = p == int.class ? (Object) Integer.parseInt(words[i + 1])
								: p == boolean.class ? (Object) Boolean.parseBoolean(words[i + 1]) : words[i + 1];
					}
					method.setAccessible(true);
					Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : game(), args);
					if (method.getReturnType() != void.class) print(words[0] + " -> " + result);
					settle();
					return;
				}
		switch (words[0]) {
			case "user": user = words[1]; break;
			case "back": top.onBackPressed(); break;
			case "tap":
				List<View> roots = windows();
				roots.add(top.getWindow().getDecorView());
				int id = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
				for (View root : roots)
					if (root.findViewById(id) != null) {
						root.findViewById(id).performClick();
						break;
					}
				break;
			case "press":
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int which : BUTTONS) {
					Button button = dialog.getButton(which);
					if (button != null && button.getText().toString().equals(words[1])) button.performClick();
				}
				break;
			case "follow":
				WebView page = webViews(top.getWindow().getDecorView(), new ArrayList<>()).get(0);
				if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, words[1])) page.loadUrl(words[1]);
				break;
			case "install":
				PackageInfo info = new PackageInfo();
				info.packageName = words[1];
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = words[1];
				shadowOf(app.getPackageManager()).installPackage(info);
				// Each installed package gets a launcher activity named after the package plus
				// .Main, not the components a real package would declare.
				ComponentName main = new ComponentName(words[1], words[1] + ".Main");
				IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
				launcher.addCategory(Intent.CATEGORY_LAUNCHER);
				shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
				shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
				break;
			// Only pauses and resumes the top activity, without the stop and restart that leaving
			// for another app causes on Android.
			case "resume": controllers.get(top).pause().resume(); break;
			default: throw new IllegalArgumentException("unknown call: " + words[0]);
		}
		settle();
	}

	private void start(Activity caller, Intent intent, int requestCode) {
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		print("start " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
		if (requestCode >= 0) shadowOf(controller.get()).setCallingPackage(caller.getPackageName());
		top = controller.setup().get();
		controllers.put(top, controller);
		if (requestCode >= 0) {
			callers.put(top, caller);
			requests.put(top, intent);
		}
		if (top.getClass().getName().equals("com.facebook.LoginActivity")) signIn();
	}

	/** What the Facebook login page does: it signs the user in and redirects with the access token. */
	private void signIn() {
		ShadowLooper.idleMainLooper();
		Dialog login = ShadowDialog.getLatestDialog();
		WebView page = webViews(login.getWindow().getDecorView(), new ArrayList<>()).get(0);
		String accessToken = token != null ? token : facebook.signIn(user);
		// The login page is never loaded. A redirect carrying the token and a fixed expiry goes
		// straight to the WebViewClient.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + accessToken + "&expires_in=5183999");
	}

	/** Runs the main looper to rest as Android would: starts what the app starts, hands results back. */
	public void settle() {
		boolean busy = true;
		while (busy) {
			busy = false;
			ShadowLooper.idleMainLooper();
			for (Activity activity : new ArrayList<>(controllers.keySet())) {
				ShadowActivity shadow = shadowOf(activity);
				ShadowActivity.IntentForResult started;
				while ((started = shadow.getNextStartedActivityForResult()) != null) {
					busy = true;
					Intent intent = started.intent;
					// Intents for other packages are only printed, never started, unlike Android,
					// which opens the matching app or throws when there is none.
					if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
						start(activity, intent, started.requestCode);
					else print("intent " + intent.getAction() + " " + intent.getData() + (intent.getPackage() == null ? "" : " " + intent.getPackage()));
				}
				ShadowActivity.IntentSenderRequest buy = shadow.getLastIntentSenderRequest();
				if (buy != null && seen.add(buy)) {
					busy = true;
					Intent data = new Intent();
					// No purchase screen is ever shown: the store fills the result at once, unlike
					// Play, where the user confirms or cancels.
					int resultCode = store.buyScreen(data);
					print("buy screen -> " + resultCode);
					((myNativeActivity) activity).onActivityResult(buy.requestCode, resultCode, data);
				}
				if (activity.isFinishing()) {
					busy = true;
					Activity caller = callers.remove(activity);
					if (caller != null) shadowOf(caller).receiveResult(requests.remove(activity), shadow.getResultCode(), shadow.getResultIntent());
					controllers.remove(activity).pause().stop().destroy();
					print("finished " + activity.getLocalClassName());
					// The next top activity is taken from HashMap order, not from a back stack as
					// Android keeps one.
					if (activity == top) top = controllers.isEmpty() ? null : controllers.keySet().iterator().next();
				}
			}
		}
		report();
	}

	private void report() {
		List<View> roots = new ArrayList<>();
		for (Activity activity : controllers.keySet()) {
			roots.add(activity.getWindow().getDecorView());
			boolean keepOn = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
			state(activity, activity.getLocalClassName() + " keep screen on: " + keepOn);
		}
		for (View window : windows()) if (shown.add(window)) print("window added " + window.getClass().getSimpleName());
		for (View window : new ArrayList<>(shown)) if (!window.isAttachedToWindow() && shown.remove(window)) print("window removed " + window.getClass().getSimpleName());
		roots.addAll(shown);
		for (View root : roots)
			for (WebView page : webViews(root, new ArrayList<>())) {
				String url = shadowOf(page).getLastLoadedUrl();
				if (url != null && seen.add(page + url)) shadowOf(page).pushEntryToHistory(url);
				state(page, "web view " + (page.getId() > 0 ? app.getResources().getResourceEntryName(page.getId()) : "") + " url " + url + " reloads " + shadowOf(page).getReloadInvocations() + " back " + shadowOf(page).getGoBackInvocations());
			}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && seen.add(dialog)) {
				AlertDialog alert = (AlertDialog) dialog;
				String buttons = "";
				for (int which : BUTTONS)
					if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) buttons += " [" + alert.getButton(which).getText() + "]";
				print("dialog " + shadowOf(alert).getMessage() + buttons);
			}
	}

	/** The windows that the app added beside its activities', newest first. */
	private List<View> windows() {
		List<View> windows = new ArrayList<>();
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
			if (window.isAttachedToWindow() && !window.getClass().getSimpleName().equals("DecorView")) windows.add(0, window);
		return windows;
	}

	private void state(Object thing, String state) {
		if (!state.equals(states.put(thing, state))) print(state);
	}

	private static List<WebView> webViews(View view, List<WebView> found) {
		if (view instanceof WebView) found.add((WebView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), found);
		return found;
	}
}
