package yzs.wxfenxiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Base of the tests: the shop's stand-in server, started once on the port app_url names, and the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	/**
	 * One server for all tests in the JVM. Registrations persist between tests, so each test uses
	 * fresh mobiles.
	 */
	private static ShopServer server;

	/**
	 * synchronized, so two first calls cannot start two servers on the same port.
	 */
	protected static synchronized ShopServer server() throws Exception {
		if (server == null) {
			server = new ShopServer(ShopServer.DEFAULT_PORT);
			server.start();
		}
		return server;
	}

	/** The app's start, as Android does it: the launcher activity of the manifest. */
	protected Activity launch() throws Exception {
		server();
		// The launch intent comes from the package manager, so a change of launcher in the
		// manifest shows up in the tests.
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.lorvorio"));
	}

	/** Opens the activity that the given one started last. */
	protected static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	private static Activity open(Intent intent) {
		try {
			// setup runs create, start and resume. A class name that is not found fails the test.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds, as the answers of background requests come in. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 10 s, idling the main looper every 20 ms so that messages posted by request
		// threads are delivered. A last check then fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		assertTrue("timed out", condition.call());
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}
}
