/*
 * Checks that a screen extending BaseVerificationActivity redirects to the login screen named in
 * the test app.properties unless the saved user's IMSI matches the phone's. On one device IMSI it
 * walks three states. With no saved user the screen redirects without a toast. With a user saved
 * under another IMSI it redirects and shows the timeout toast. With a matching user the screen
 * stays open.
 */
package cmcc.gz.app.common.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cmcc.gz.app.common.base.bean.AppUserBean;
import cmcc.gz.app.common.base.util.UserUtil;
import cmcc.gz.app.common.base.util.UserUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseVerificationActivityTest {

	/** The login screen that the tests' app.properties names. */
	public static class LoginScreen extends Activity {
	}

	/**
	 * Empty subclass, so only the gate behaviour inherited from BaseVerificationActivity runs.
	 */
	public static class GatedScreen extends BaseVerificationActivity {
	}

	/**
	 * Saves a successful login answer built by UserUtilTest for user u1 with the given IMSI.
	 */
	private static void login(String phoneImsi) {
		UserUtil.saveUserInfo(UserUtilTest.loginAnswer(true, UserUtilTest.user("SIG", "u1", phoneImsi)),
				AppUserBean.class);
	}

	private static GatedScreen open() {
		// setup drives the activity through create, start and resume, so the gate has run before
		// the assertions.
		return Robolectric.buildActivity(GatedScreen.class).setup().get();
	}

	private static void assertSentToLogin(GatedScreen screen) {
		// getNextStartedActivity also removes the intent, so each open() is checked on its own.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void gateLetsInOnlyTheUserOfThisSim() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("460001111111111");

		assertSentToLogin(open());
		// With no saved user at all the redirect is silent; the toast only appears when a stale
		// user is found.
		assertNull(ShadowToast.getLatestToast());

		login("460002222222222");
		assertSentToLogin(open());
		assertEquals("登录超时，将跳转到登录界面重新登录！", ShadowToast.getTextOfLatestToast());

		login("460001111111111");
		GatedScreen screen = open();
		// A null next activity means no redirect was started.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
