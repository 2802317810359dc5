/*
 * Verifies that Robolectric starts BaseApplication from the manifest. It checks that startup fills
 * mapAppInfo from the package and device, and that it installs BaseAppException as the default
 * handler.
 */
package cmcc.gz.app.common.base.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import cmcc.gz.app.common.base.exception.BaseAppException;
import cmcc.gz.app.common.base.util.BaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void appStartsFromTheManifestWithAppInfoAndCrashCapture() {
		BaseApplication app = BaseApplication.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertEquals("cmcc.gz.app.common.base", app.mapAppInfo.get(BaseConstants.KEY_APP_CUR_NAME));
		assertEquals("1.0", app.mapAppInfo.get(BaseConstants.KEY_APP_CUR_VERSION));
		// The version number is compared as the integer 1, so it is stored as an Integer, not a
		// string.
		assertEquals(1, app.mapAppInfo.get(BaseConstants.KEY_APP_CUR_VERSION_NUM));
		// No subscriber id is set in this test, so the IMSI entry is an empty string rather than
		// null.
		assertEquals("", app.mapAppInfo.get(BaseConstants.KEY_PHONE_IMSI));
		assertEquals(android.os.Build.MODEL, app.mapAppInfo.get(BaseConstants.KEY_PHONE_MODEL));
		assertSame(BaseAppException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
