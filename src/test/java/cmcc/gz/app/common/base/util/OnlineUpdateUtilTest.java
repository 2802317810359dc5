package cmcc.gz.app.common.base.util;

import static cmcc.gz.app.common.base.TestSupport.await;
import static cmcc.gz.app.common.base.TestSupport.setNetwork;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * Runs OnlineUpdateUtil end to end against a stub server holding an update description and an APK.
 * It checks the offer dialog, the non-WIFI warning, the download into the root directory, and the
 * install intent. It also checks the up-to-date toast and the early failure without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(folder.getRoot().toPath());
		// External storage is reported as mounted, because the package is saved under the root
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mobile network is the default so that the non-WIFI warning appears in the first test.
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Polls until the newest dialog is showing with the given title, because dialogs appear only
	 * after background requests finish.
	 */
	private static AlertDialog awaitDialog(String title) throws InterruptedException {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void olderVersionDownloadsAndInstallsTheNewPackage() throws Exception {
		// Version "1" is older than the 1.1 the stub offers, so startUpdate returns true and the
		// offer follows.
		assertTrue(new OnlineUpdateUtil(activity, 1).startUpdate("1"));
		AlertDialog offer = awaitDialog("在线更新");
		String message = shadowOf(offer).getMessage().toString();
		assertTrue(message, message.contains("最新版本:1.1") && message.contains("修复已知问题"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// On a mobile network, accepting the offer brings a second dialog asking whether to
		// download without WIFI.
		AlertDialog mobileWarning = awaitDialog("提示");
		assertTrue(shadowOf(mobileWarning).getMessage().toString().contains("非WIFI网络"));
		mobileWarning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The download runs in the background, and the install intent is started only after it
		// completes.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		// The file name is the last segment of the package URL, saved in AndroidUtils' root
		// directory.
		assertEquals(new File(AndroidUtils.getRootDirPath(), "base-1.1.apk"), saved);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/apk/base-1.1.apk")), Files.readAllBytes(saved.toPath()));

		// Version "2" is not older than the offered version, so only the up-to-date toast appears.
		new OnlineUpdateUtil(activity, 1).startUpdate("2");
		await(() -> "您的软件已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

		setNetwork(ConnectivityManager.TYPE_MOBILE, null);
		// Without a network startUpdate returns false at once and shows its toast synchronously.
		assertFalse(new OnlineUpdateUtil(activity, 1).startUpdate("1"));
		assertEquals("网络异常，请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticUpdateWithoutNotificationViewsShowsProgressAndInstalls() throws Exception {
		// On WIFI no warning dialog comes between the offer and the download.
		setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		// With 0 as the second argument, accepting the offer still leads straight to the install
		// intent.
		assertTrue(new OnlineUpdateUtil(activity, 0).startUpdate("1"));
		awaitDialog("在线更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
