/*
 * Robolectric test helpers. await repeatedly runs pending main-looper messages until a condition
 * holds or ten seconds pass, so results posted back from background threads actually get
 * delivered. setNetwork replaces the active network reported by ConnectivityManager.
 */
package cmcc.gz.app.common.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

public class TestSupport {
	/** Waits for work on background threads while running the main looper's messages. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running queued main-thread work, such as AsyncTask completion callbacks, toasts and
			// dialogs, is what lets conditions about the UI ever become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Makes a connected network of that type the active one; a null typeName: no network. */
	public static void setNetwork(int type, String typeName) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (typeName != null) {
			// The network is built with subtype 0 and as available, so only its type and type name
			// vary between tests.
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// Robolectric's NetworkInfo leaves unset the type name that getNetWorkType compares
			ReflectionHelpers.setField(info, "mTypeName", typeName);
		}
		shadowOf(manager).setActiveNetworkInfo(info);
	}
}
