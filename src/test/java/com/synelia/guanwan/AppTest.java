package com.synelia.guanwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payserver.PayServer;

/** The app in Robolectric from its manifest, its settings pointed at the pay and ad stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * One server per test class, started before its first test and stopped after its last.
	 */
	protected static PayServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PayServer().use();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** starts the manifest's launcher activity, as the system does */
	protected static Activity launch() throws ClassNotFoundException {
		// The launch intent comes from the manifest's launcher entry; without one it is null and
		// this throws.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
	}

	protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** runs the main looper until done holds or ms have passed */
	protected static boolean await(BooleanSupplier done, long ms) throws InterruptedException {
		// done is tested before each round, so a condition that is already true returns at once.
		// Each round sleeps 10 ms and runs what is queued on the main looper, so await(() ->
		// false, ms) just runs the looper for ms.
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	/** calls a page's JavaScript bridge as the page would */
	protected static Object js(WebView view, String bridge, String method, String... args) throws Exception {
		// The bridge method must be public and take exactly args.length String parameters.
		// setAccessible lets it run on a bridge object of a non-public class.
		Object target = shadowOf(view).getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = target.getClass().getMethod(method, types);
		m.setAccessible(true);
		return m.invoke(target, (Object[]) args);
	}
}
